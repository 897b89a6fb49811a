/*
 * Sends an "app_permission" event for each permission request and for its answer; the state field
 * tells a request apart from a grant or a refusal.
 */
package app.main.core.util;

import vip.qqf.common.EventTracker;

/**
 * Reports permission requests and their answers.
 */
public class PermissionLog {

    public static void log(String permissionName) {
        EventTracker.create("app_permission").put("permission", permissionName).put("state", "请求").send();
    }

    public static void logResult(String permissionName, boolean granted) {
        EventTracker.create("app_permission").put("permission", permissionName)
                .put("state", granted ? "允许" : "拒绝").send();
    }
}
