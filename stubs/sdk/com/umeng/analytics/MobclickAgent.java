package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng's MobclickAgent (analytics events): events are logged and kept in memory.
 */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<String> events = new ArrayList<>();

    /**
     * Ignored here; Umeng's agent uses the mode to choose how page views are collected.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static synchronized void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Map<String, Object> copy = map == null ? new HashMap<>() : new HashMap<>(map);
        events.add(eventId + copy);
        Log.d("MobclickAgent", eventId + " " + copy);
    }

    /** Events sent so far, as "id{key=value, ...}". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
