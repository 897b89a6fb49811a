/*
 * Static wrappers over android.util.Log at four levels. They all use the CsjContent tag, so the
 * module's lines can be filtered together in one place.
 */
package cn.braretro.content.util;

import android.util.Log;

/**
 * Log lines of the content module under one tag; a null message is logged as "null".
 */
public class AppLog {
    private static final String TAG = "CsjContent";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
