/*
 * Reads and writes booleans, strings and longs in one private preferences file through static
 * calls that take any Context. Every call goes through the application context, so passing an
 * activity does not tie the store to it. Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background.
 */
package vip.qqf.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store (one SharedPreferences file).
 */
public class SpStore {
    private static final String NAME = "qfq_sp";

    /**
     * Looked up on every call; Android caches SharedPreferences by name, so each call gets the
     * same object.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * A key stored earlier with another type makes the read throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
