package com.bytedance.pangolin.game;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the Pangrowth mini-game/mini-app SDK: the mini-app library "downloads" at once
 * (progress as a fraction, 0.5 then 1 on the main thread), after which openFromSchema opens the
 * mini-app, here by noting its schema.
 */
public class PangrowthGameSDK {
    public interface SoDownloadListener {
        void onProgress(String soName, float progress);
    }

    private static boolean soReady;
    private static String lastOpenedSchema;

    public static void downloadSoLib(Activity activity, SoDownloadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onProgress("libappbrand.so", 0.5f);
            soReady = true;
            listener.onProgress("libappbrand.so", 1f);
        });
    }

    public static void preloadEmptyProcess() {
    }

    public static boolean appbrandSoReady() {
        return soReady;
    }

    public static void openFromSchema(Activity activity, String schema) {
        lastOpenedSchema = schema;
    }

    public static String getLastOpenedSchema() {
        return lastOpenedSchema;
    }
}
