/*
 * Static helpers for starting activities and for reading which component is on top of this app's
 * first task.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Starting activities from any context, and the app's top activity.
 */
public class ActivityUtil {

    public static ComponentName getTopComponent(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getAppTasks lists only this app's own tasks, and the first one is taken as the
            // current one.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).getTaskInfo().topActivity;
            }
        } catch (Exception e) {
            // unknown
        }
        // Null when the app has no task or the lookup throws.
        return null;
    }

    public static void startActivity(Context context, Intent intent) {
        // Adds NEW_TASK when not called from an Activity, because startActivity otherwise fails
        // from other contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // Starts an explicit intent with no extras; the result comes back to this activity's
        // onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
