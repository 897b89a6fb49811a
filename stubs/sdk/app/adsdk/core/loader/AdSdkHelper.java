package app.adsdk.core.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.lib.common.ui.statusbar.StatusBarHelper;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched. Its status-bar
 * members are the app's StatusBarHelper.
 */
public class AdSdkHelper {

    public static String getUserId() {
        return SdkEnv.getUserId();
    }

    public static String getToken() {
        return SdkEnv.getToken();
    }

    public static AdLoader2 createLoader() {
        return new AdLoader2();
    }

    public static AdLoader2 createAdLoader() {
        return createLoader();
    }

    public static AdLoader2 getInstance() {
        return createLoader();
    }

    public static AdConfig getAdConfig() {
        return AdConfig.getInstance();
    }

    public static void reportDialog(String info) {
        Log.d("AdSdkHelper", "dialog button " + info);
    }

    public static void handleResult(String info) {
        reportDialog(info);
    }

    public static String getTadc(int type) {
        return "tadc" + type;
    }

    public static void showInteraction(Activity activity, int type, String adCode) {
        AdLoader.getInstance().loadInteraction(new QfqAdSlot.Builder().adCode(adCode).interactionType(type).build(), activity)
                .show(null, null);
    }

    public static boolean isAdEnabled() {
        return AdConfig.getInstance().isEnabled();
    }

    public static void setAdEnabled(boolean enabled) {
        AdConfig.getInstance().setEnabled(enabled);
    }

    public static boolean isInstalled(Context context, String packageName, String extra) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static void openLink(int type, String url, String extra, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            Log.w("AdSdkHelper", "no app for " + url);
        }
    }

    public static void openDownload(Activity activity, String url, String name, String icon, String extra) {
        openLink(0, url, extra, activity);
    }

    public static void openMiniProgram(String userName, String path) {
        MiniProgramHelper.Launcher launcher = AdLoader.getInstance().getLauncher();
        if (launcher != null) {
            launcher.launch(userName, path);
        }
    }

    public static void setStatusBar(Activity activity, boolean darkText, String color, boolean fitSystemWindow) {
        StatusBarHelper.setStatusBar(activity, darkText, color, fitSystemWindow);
    }

    public static void applyStatusBar(Activity activity, boolean darkText, String color, boolean fitSystemWindow) {
        StatusBarHelper.setStatusBar(activity, darkText, color, fitSystemWindow);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarHelper.getStatusBarHeight(context);
    }

    public static boolean hasNotch(Context context) {
        return StatusBarHelper.hasNotch(context);
    }

    public static boolean isNotchScreen(Context context) {
        return StatusBarHelper.hasNotch(context);
    }

    public static int getNotchHeight(Context context) {
        return StatusBarHelper.getNotchHeight(context);
    }

    public static boolean isImmersive(Context context) {
        return StatusBarHelper.hasNotch(context);
    }

    public static int getImmersiveHeight(Context context) {
        return StatusBarHelper.getNotchHeight(context);
    }
}
