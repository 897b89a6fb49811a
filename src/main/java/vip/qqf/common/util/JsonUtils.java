/*
 * Wraps one shared Gson instance for reading and writing JSON and turns any parse error into null.
 * It also adds a text check that treats the literal "null" as empty.
 */
package vip.qqf.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON helpers over Gson; invalid or empty JSON gives null.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        // The cast to Type sends this call to the overload below, so both share its empty check
        // and its catch.
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }
}
