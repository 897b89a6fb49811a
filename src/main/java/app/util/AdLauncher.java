/*
 * Placement entry points that all end in prepare, whose body is empty, so every call returns at
 * once without touching the activity or the code.
 */
package app.util;

import android.app.Activity;

/**
 * Starts video ads by placement code, through the app's ad glue. The ad SDK fetches an ad when it
 * is shown, so getting a placement ready ahead (startWith*Provider, prefetch, prepare) needs no
 * request of its own. launch is the same preload: its caller (the withdraw video tips) hands back
 * to the wallet, which then shows that placement itself.
 */
public class AdLauncher {

    public static void prepare(Activity activity, String adCode) {
        // the placement is fetched when loadVideoAdByFlag shows it
    }

    /**
     * An alias of prepare; no callback or result follows, and null arguments are accepted.
     */
    public static void startWithProvider(Activity activity, String adCode) {
        prepare(activity, adCode);
    }

    public static void startWithoutProvider(Activity activity, String adCode) {
        prepare(activity, adCode);
    }

    public static void prefetch(Activity activity, String adCode) {
        prepare(activity, adCode);
    }

    public static void launch(Activity activity, String adCode) {
        prepare(activity, adCode);
    }
}
