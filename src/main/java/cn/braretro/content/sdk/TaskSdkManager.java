/*
 * Gates work on the task SDK's start. onReady either runs a callback at once or adds it to the
 * shared pending list and calls start. start initialises the SDK at most once, and its completion
 * lambda sets ready and drains the list.
 */
package cn.braretro.content.sdk;

import com.bytedance.ug.product.luckycat.api.LuckyCatToBSDK;

import java.util.ArrayList;
import java.util.List;

import cn.braretro.content.util.AppLog;

/**
 * Starts the task (LuckyCat) SDK once and runs the callers' callbacks when it is ready: at once
 * when it already is, otherwise queued until it reports ready.
 */
public class TaskSdkManager {
    public interface ReadyCallback {
        void onReady();
    }

    private static final TaskSdkManager INSTANCE = new TaskSdkManager();
    private final List<ReadyCallback> pending = new ArrayList<>();
    private boolean ready;
    private boolean starting;

    public static TaskSdkManager getInstance() {
        return INSTANCE;
    }

    public void onReady(ReadyCallback callback) {
        if (ready) {
            callback.onReady();
            return;
        }
        pending.add(callback);
        start();
    }

    private void start() {
        // The starting flag stops a second queued caller from initialising the SDK again while the
        // first init is still under way.
        if (starting || ready) {
            return;
        }
        starting = true;
        AppLog.d("init task sdk");
        LuckyCatToBSDK.init(() -> {
            ready = true;
            // Takes a snapshot and empties pending before any callback runs, so each queued
            // callback runs exactly once.
            List<ReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (ReadyCallback c : callbacks) {
                c.onReady();
            }
        });
    }
}
