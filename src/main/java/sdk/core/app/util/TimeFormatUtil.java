/*
 * One lazily created formatter, shared through a synchronized getter so concurrent first calls
 * still make only one instance.
 */
package sdk.core.app.util;

import android.content.Context;

import java.util.Locale;

/**
 * Formats a countdown in seconds as HH:mm:ss.
 */
public class TimeFormatUtil {
    private static TimeFormatUtil instance;

    public static synchronized TimeFormatUtil getInstance(Context context) {
        if (instance == null) {
            instance = new TimeFormatUtil();
        }
        return instance;
    }

    public String formatCountdown(int seconds) {
        int s = Math.max(0, seconds);
        // Negative input is clamped to zero. For example, 3725 gives 01:02:05, and hours do not
        // wrap, so 90000 gives 25:00:00. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
