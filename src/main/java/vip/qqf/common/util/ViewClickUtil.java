/*
 * Wraps a Runnable in a click listener that drops a tap coming too soon after the last accepted
 * tap on the same view. The other four methods only forward to setOnClick.
 */
package vip.qqf.common.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click listeners that ignore a second tap on the same view within 500 ms.
 */
public class ViewClickUtil {
    private static final long GAP = 500;
    /**
     * Weak keys let a view be collected once nothing else holds it. Values are elapsedRealtime
     * milliseconds of the last accepted tap.
     */
    private static final Map<View, Long> lastClick = new WeakHashMap<>();

    public static void setOnClick(View view, Runnable action) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            Long last = lastClick.get(v);
            // Example: after a tap accepted at 1000 ms, a tap at 1400 is dropped and one at 1500
            // runs. A dropped tap does not restart the gap.
            if (last != null && now - last < GAP) {
                return;
            }
            lastClick.put(v, now);
            // A null action still records the tap time.
            if (action != null) {
                action.run();
            }
        });
    }

    public static void setClick(View view, Runnable action) {
        setOnClick(view, action);
    }

    public static void bindClick(View view, Runnable action) {
        setOnClick(view, action);
    }

    public static void click(View view, Runnable action) {
        setOnClick(view, action);
    }

    public static void setClickListener(View view, Runnable action) {
        setOnClick(view, action);
    }
}
