/*
 * create registers each instance in a static list and returns null, because the work waits for the
 * SDKs. notifySdkInitSuccess then hands the start-up info to every initializer registered so far.
 */
package vip.qqf.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vip.qqf.common.model.SdkInitInfo;

/**
 * A library's start-up step, run by androidx.startup from the manifest. Each created initializer
 * is told when the app's SDK start-up has succeeded.
 */
public abstract class QfqBaseInitializer<T> implements Initializer<T> {
    /**
     * Every access synchronizes on the list itself.
     */
    private static final List<QfqBaseInitializer<?>> INITIALIZERS = new ArrayList<>();

    public abstract void onQfqSdkInitSuccess(SdkInitInfo result);

    @Override
    public T create(@NonNull Context context) {
        synchronized (INITIALIZERS) {
            INITIALIZERS.add(this);
        }
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // No dependencies are declared, so androidx.startup orders these freely.
        return Collections.emptyList();
    }

    public static void notifySdkInitSuccess(SdkInitInfo info) {
        List<QfqBaseInitializer<?>> initializers;
        synchronized (INITIALIZERS) {
            // Copies the list under the lock and calls the initializers outside it, so a callback
            // cannot change the list mid-loop. An initializer created after this copy misses this
            // notice.
            initializers = new ArrayList<>(INITIALIZERS);
        }
        for (QfqBaseInitializer<?> initializer : initializers) {
            initializer.onQfqSdkInitSuccess(info);
        }
    }
}
