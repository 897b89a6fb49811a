/*
 * Answers questions about connectivity, the running process and the installed package, each from a
 * system service or the package manager. The network checks share activeNetwork, which yields null
 * for a null context or a missing service, and null counts as offline. Failures return an empty
 * string, null or false rather than throwing.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import core.common.app.context.AppContextHolder;

/**
 * Network state, process and package facts.
 */
public class NetworkUtil {

    /**
     * Returns null instead of throwing when there is no context or no connectivity service.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Takes no context and reads the process-wide one from AppContextHolder; if that yields null,
     * the answer is false.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork(AppContextHolder.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, when the package cannot be found.
            return "";
        }
    }

    public static boolean isMainProcess(Context context) {
        String name = null;
        // From API 28 the name comes straight from Application; before that, it is found by
        // matching this pid among the running processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
                    if (p.pid == android.os.Process.myPid()) {
                        name = p.processName;
                    }
                }
            }
        }
        // An unknown name counts as the main process, so work guarded by this check still runs
        // when the lookup fails.
        return TextUtils.isEmpty(name) || context.getPackageName().equals(name);
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            // Any meta-data value type is turned into text, so an integer value 5 comes back as
            // "5".
            return String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            // Any failure reads the same as an absent key.
            return null;
        }
    }

    /** The invite code the user copied before installing ("shareCode:XXXX" on the clipboard), or null. */
    public static String getShareCode(Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm == null ? null : cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return null;
            }
            // Only the first clip item is read, after trimming: "  shareCode:AB12 " gives "AB12",
            // and "shareCode:" alone gives an empty string rather than null.
            String text = clip.getItemAt(0).getText().toString().trim();
            return text.startsWith("shareCode:") ? text.substring("shareCode:".length()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
