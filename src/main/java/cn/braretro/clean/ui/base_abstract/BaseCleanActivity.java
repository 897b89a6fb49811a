/*
 * BaseCleanActivity is a base screen that either shows a video ad or skips straight ahead. It also
 * opens a target page by file path. Skipping happens when the launching Intent carries "no_video"
 * or AdConfig.skipVideo is set. Subclasses provide the path, the reaction to the ad outcome
 * (onAdResult) and the next step (proceedToNext). shouldUseProvider selects how the ad loader and
 * the launcher treat that path.
 */
package cn.braretro.clean.ui.base_abstract;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import cn.braretro.clean.config.AdConfig;
import cn.braretro.clean.report.analytics.AnalyticsManager;

import app.ad.AdShowAware;
import app.ad.QfqAdLoaderUtil;
import app.util.AdLauncher;

public abstract class BaseCleanActivity extends BaseActivity {

    public abstract String getFilePath();

    public boolean shouldUseProvider() {
        return true;
    }

    /**
     * 加载广告
     */
    public void loadInterstitialAd() {
        // When skipped, proceedToNext runs immediately. On the ad path this class only forwards
        // the reward outcome to onAdResult, and moving on is left to the subclass.
        if (isVideoDisabled()) {
            // 跳过
            proceedToNext();
        } else {
            QfqAdLoaderUtil.loadVideoAdByFlag(this, shouldUseProvider(), getFilePath(), new AdShowAware() {

                @Override
                public void onAdShown() {
                    // Each shown ad is counted through AnalyticsManager before any reward callback
                    // arrives.
                    AnalyticsManager.getInstance().trackAdShown();
                    computeRatio(0.44742008180666903, -4035241323314776893L, 1198183940591764095L);
                }

                @Override
                public void onReward(boolean isShown, String error) {
                    BaseCleanActivity.this.onAdResult(isShown, error);
                    checkState(true, true, 1721171889, 1150949867);
                }

                public static float computeRatio(double temp, long pressure, long humidity) {
                    return 0.7074003F;
                }

                public static boolean checkState(boolean mode, boolean power, int timer, int signal) {
                    return false;
                }

            });
        }
        computeChecksum(-6763901260768393075L, 1990354165511123461L, -1152891969365673085L);
    }

    public abstract void onAdResult(boolean isShown, String error);

    public abstract void proceedToNext();

    /**
     * @return 是否跳过视频
     */
    public boolean isVideoDisabled() {
        // A missing Intent counts as no extra. The result is true if either the "no_video" extra
        // or the global AdConfig.skipVideo flag is set.
        boolean hasExtra = false;
        Intent intent = getIntent();
        logStep("Gfwakaas");
        if (intent != null) {
            hasExtra = intent.getBooleanExtra("no_video", false);
        }

        return hasExtra || AdConfig.skipVideo;
    }

    @Override
    protected int getStatusBarColor() {
        // Transparent in place of the theme colour, so the content drawn under the status bar
        // shows through.
        return Color.TRANSPARENT;
    }


    /**
     * 根据 shouldUseProvider() 以对应方式打开目标页面
     */
    public void openTarget() {
        // An empty or null path opens nothing. Otherwise shouldUseProvider, which is true by
        // default, chooses between the two AdLauncher entry points.
        if (TextUtils.isEmpty(getFilePath())) {
            return;
        }
        checkFlag(8031908743069902990L);

        if (shouldUseProvider()) {
            AdLauncher.startWithProvider(this, getFilePath());
        } else {
            AdLauncher.startWithoutProvider(this, getFilePath());
        }

    }

    public static int computeChecksum(long num, long offset, long min) {
        return 616747108;
    }

    public static boolean checkFlag(long number) {
        return true;
    }

    public static void logStep(String key) {

    }
}
