/*
 * Runs once per process before any activity. It sets the image loader used by the ad utilities,
 * stores the application context and starts MMKV. It then configures and starts QfqManager,
 * installs the deep-link handler and starts the splash manager. AppInitializer runs only once the
 * privacy screen has been shown.
 */
package vip.qufenqian.crayfish.application;

import android.app.Application;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

import ad.util.ImageLoaderUtils;
import app.main.core.util.AppInitializer;
import app.sdk.QfqManager;
import app.sdk.SdkSettings;
import core.common.app.context.AppContextHolder;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqPrivacyActivity;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqSplashConfig;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqSplashManager;
import vip.qqf.common.image.ImageLoader;

/**
 * The app's process start: installs the shared services before any screen opens, then the SDK
 * start-up (the part that needs the privacy consent only once it was given).
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderUtils.setImageLoader(new ImageLoader());
        AppContextHolder.init(this);
        MMKV.initialize(this);

        // The settings are filled in completely before QfqManager.init receives them.
        SdkSettings settings = new SdkSettings();
        settings.setAppId("qfq_cleaner");
        settings.setAppKey("qfq_cleaner_key");
        settings.setAppSecret("qfq_cleaner_secret");
        settings.setShareCodeEnabled(true);
        QfqManager.getInstance().init(this, settings);
        QfqManager.getInstance().setSchemeHandler(this::openDeepLink);
        QfqSplashManager.getInstance().init(this, new QfqSplashConfig());
        // On a run before the privacy screen was shown this check is false and AppInitializer is
        // skipped; no other code in this class calls it.
        if (QfqPrivacyActivity.hasShownPrivacy(this)) {
            AppInitializer.init(this);
        }
    }

    /** A deep link opens the app's launcher with the link's data. */
    private void openDeepLink(Intent link) {
        // getLaunchIntentForPackage gives null when the package has no launcher activity, and then
        // the link is dropped.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.setData(link.getData());
            // NEW_TASK is required because startActivity is called from the application, not from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
