/*
 * Builds intents for named screens and sends them all through start(). App screens are opened by
 * class name; other pages open as a VIEW intent on a URL looked up in AppSettings, and the
 * settings file is reloaded once if the key is absent. Many methods are aliases that call another
 * opener.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.main.core.module.AppSettings;

/**
 * Opens the app's screens by name. Screens the app holds open as activities; pages it does not
 * hold (privacy policy, user agreement, feedback, ...) open as web pages whose URLs come from the
 * app's settings file.
 */
public class ActivityNavigator {
    /**
     * Class names are resolved inside this app's own package, so a class not declared in its
     * manifest makes startActivity throw ActivityNotFoundException.
     */
    public static final String WALLET = "ran4.blxg1.vyvoyupbspwevl.reward.QfqWalletDialog";
    public static final String WITHDRAW_DETAIL = "ran4.blxg1.vyvoyupbspwevl.reward.QfqWithdrawDetailActivity";

    public static void openWallet(Context context) {
        Intent intent = new Intent().setClassName(context, WALLET);
        // Carries a fixed STATISTICS label to the wallet screen.
        intent.putExtra("STATISTICS", "我的页面");
        start(context, intent);
    }

    public static void openBalanceDetail(Context context) {
        start(context, new Intent().setClassName(context, WITHDRAW_DETAIL));
    }

    public static void openPersonInfo(Context context) {
        openSettingPage(context, "person_info_url");
    }

    public static void openProfile(Context context) {
        openPersonInfo(context);
    }

    public static void openFeedback(Context context) {
        openSettingPage(context, "feedback_url");
    }

    public static void openAgreement(Context context) {
        openSettingPage(context, "agreement_url");
    }

    public static void openUserAgreement(Context context) {
        openAgreement(context);
    }

    public static void openPrivacy(Context context) {
        openSettingPage(context, "privacy_url");
    }

    public static void openPrivacyPolicy(Context context) {
        openPrivacy(context);
    }

    public static void openDebugPage(Context context) {
        openSettingPage(context, "debug_page_url");
    }

    public static void openDebug(Context context) {
        openDebugPage(context);
    }

    public static void openHiddenPage(Context context) {
        openDebugPage(context);
    }

    public static void openSpeedTest(Context context) {
        openSettingPage(context, "speed_test_url");
    }

    public static void openWebPage(Context context, String url, String title) {
        // A null or empty URL opens nothing and gives no error.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Any app that handles VIEW for the URL may open it, and the title extra is set even when
        // it is null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("title", title);
        start(context, intent);
    }

    private static void openSettingPage(Context context, String key) {
        AppSettings settings = AppSettings.getInstance();
        // Null means the key is absent from the file or the file has not been loaded yet.
        String url = settings.getString(key, null);
        if (url == null) {
            // Reloading also rebuilds the tab modules in AppSettings; if the key is still absent,
            // openWebPage ignores the null URL.
            settings.load(context);
            url = settings.getString(key, null);
        }
        openWebPage(context, url, null);
    }

    public static void start(Context context, Intent intent) {
        if (context == null) {
            // A null context is ignored.
            return;
        }
        // Starting from a non-Activity context such as an Application requires NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
