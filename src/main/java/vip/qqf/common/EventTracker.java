/*
 * Works in builder style. create makes a tracker, put and its aliases collect parameters, and send
 * posts them in one Umeng call. The static config decides for every tracker whether send does
 * anything.
 */
package vip.qqf.common;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import app.provider.AnalyticsConfig;
import core.common.app.context.AppContextHolder;

/**
 * One analytics event: an id and key/value pairs, sent to the analytics service (Umeng).
 */
public class EventTracker {
    /**
     * Starts as a default AnalyticsConfig so send works before init. init replaces it for all
     * trackers, and a null argument keeps the current one.
     */
    private static AnalyticsConfig config = new AnalyticsConfig();

    private final String eventId;
    /**
     * LinkedHashMap keeps parameters in the order they were added. Putting a key again replaces
     * its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    private EventTracker(String eventId) {
        this.eventId = eventId;
    }

    public static void init(AnalyticsConfig analyticsConfig) {
        if (analyticsConfig != null) {
            config = analyticsConfig;
        }
    }

    public static EventTracker create(String eventId) {
        return new EventTracker(eventId);
    }

    public static EventTracker createEvent(String eventId) {
        return create(eventId);
    }

    public static EventTracker getTracker(String eventId) {
        return create(eventId);
    }

    public EventTracker put(String key, Object value) {
        params.put(key, value);
        // Returns this so calls chain, as in create("x").put("a", 1).send().
        return this;
    }

    public EventTracker logEvent(String key, String value) {
        return put(key, value);
    }

    public EventTracker addParam(String key, Object value) {
        return put(key, value);
    }

    public EventTracker setParam(String key, Object value) {
        return put(key, value);
    }

    public void send() {
        if (config.isEnabled()) {
            // A tracker can be sent more than once, and each send reports the parameters it holds
            // at that moment.
            MobclickAgent.onEventObject(AppContextHolder.getContext(), eventId, params);
        }
    }

    public void report() {
        // report, commit, flush and track all just call send.
        send();
    }

    public void commit() {
        send();
    }

    public void flush() {
        send();
    }

    public void track() {
        send();
    }
}
