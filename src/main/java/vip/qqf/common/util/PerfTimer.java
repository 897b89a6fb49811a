/*
 * Records an elapsed-realtime timestamp, in milliseconds since boot including deep sleep, and logs
 * it.
 */
package vip.qqf.common.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Marks the start of the splash load, for the load-time log.
 */
public class PerfTimer {
    /**
     * Written only by markStart, which overwrites it on each call.
     */
    private static long start;

    public static void markStart() {
        start = SystemClock.elapsedRealtime();
        Log.d("PerfTimer", "splash load starts at " + start);
    }
}
