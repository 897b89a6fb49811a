/*
 * Divides by 1024 until the value is under 1024 or the unit reaches TB, then prints one decimal.
 * Values under 1024 print as whole numbers, and negatives as "0 B".
 */
package vip.qqf.system.util;

import java.util.Locale;

/**
 * A byte count as "number unit", with exactly one space: "512 B", "1.5 KB", "20.3 MB", "1.2 GB".
 */
public class ByteFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String format(long bytes) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + " B";
        }
        double value = bytes;
        int unit = 0;
        // Example: 1536 becomes 1.5 after one step, giving "1.5 KB". Past the TB range the number
        // just grows, as in "2048.0 TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }
}
