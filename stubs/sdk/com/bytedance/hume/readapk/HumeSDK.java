package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for ByteDance's HumeSDK (reads a channel written into the APK): this build has none.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
