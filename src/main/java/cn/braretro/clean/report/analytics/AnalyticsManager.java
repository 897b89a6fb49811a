/*
 * Reports one analytics event each time a video ad is shown.
 */
package cn.braretro.clean.report.analytics;

import vip.qqf.common.EventTracker;

/**
 * The cleaner's ad analytics: each shown video ad is reported as an event.
 */
public class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void trackAdShown() {
        // Each call sends one event with a fixed value; nothing is counted or stored locally.
        EventTracker.create("cleanModule").put("cleanmodule_event", "广告展示").send();
    }
}
