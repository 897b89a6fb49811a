/*
 * Loads one splash ad through the ByteDance open ad SDK, places its view in a caller-supplied
 * container and relays SDK events to a SplashCallback. load calls requestSplash, which checks that
 * the SDK manager exists and the container is visible, builds an AdSlot and starts loadSplashAd.
 * Load errors and load timeouts share retryCount: each one calls load again until the counter
 * reaches maxRetry, then reports code 2100. On success the container's content is replaced, an
 * optional skip helper is attached, and download and interaction listeners are set. The shown flag
 * keeps onAdShow from reaching the caller more than once.
 */
package ad.qfq.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import com.tortaren.sdk.tool.model.QfqEventReporter;
import ad.qfq.sdk.core.SplashAdLoader;
import ad.qfq.splash.SkipListener;
import ad.qfq.sdk.core.manager.CsjSdkHolder;
import ad.qfq.sdk.core.util.AdConfigUtil;
import ad.qfq.sdk.core.widget.SplashSkipHelper;

public class SplashAd extends BaseSplashAd implements SplashAdLoader {
    /**
     * Lets callback.onAdShow fire at most once per instance, even if the SDK reports several
     * shows.
     */
    public boolean shown = false;
    /**
     * Counts failed load attempts. Starting from 0 with maxRetry 2, the first failure (0 to 1)
     * reloads and the second (1 to 2) reports onError, so at most two requests are made.
     */
    public int retryCount = 0;
    public int maxRetry = 2;

    public SplashAd(QfqAdSlot adslot, QfqAdInfo info, String errChannel, Activity activity) {
        super(adslot, info, errChannel, activity, false);
    }

    public void requestSplash(ViewGroup container ,@NonNull SplashAdLoader.SplashCallback callback, boolean isRetry) {
        // A fresh reporter is created on every request, including each retry that comes back
        // through load.
        eventReporter = QfqEventReporter.create(slot, 1, getInfo());

        // Both checks fail fast with code 2100 before any SDK request, so they never count as a
        // retry.
        if (CsjSdkHolder.getInstance().getAdManager() == null) {
            log("QFQSplashAd", "onError", "qfq尚未初始化");
            callback.onError(2100, "启动图异常", getReportInfo());
            return;
        }
        if (container.getVisibility() != View.VISIBLE) {
            log("QFQSplashAd", "onError", "容器view不可见");
            callback.onError(2100, "启动图容器必须可见", getReportInfo());
            return;
        }
        TTAdNative adNative = CsjSdkHolder.getInstance().getAdManager().createAdNative(getActivity());
        log("QFQSplashAd", "OnAdRequest", "");
        AdSlot adslot = buildAdSlot(slot, getInfo().getAdId());
        // The trailing 5000 is the load timeout in milliseconds; when it expires, onTimeout fires
        // instead of onSplashAdLoad.
        adNative.loadSplashAd(adslot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The detail records the count before it is incremented, so messages read times(0)
                // and then times(1).
                String detail = "times(" + getRetryCount(SplashAd.this) + ")" + message;
                log("QFQSplashAd", "onError", detail);
                // Retry until the retry limit is reached
                if (incrementRetryCount(SplashAd.this) < getMaxRetry(SplashAd.this)) {
                    load(container, callback);
                } else {
                    if (container != null) {
                        // The final error is posted to the container's message queue rather than
                        // invoked inline, whereas the timeout path below reports inline.
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(2100, detail, getReportInfo());
                            }
                        });
                    } else {
                        callback.onError(2100, detail, getReportInfo());
                    }
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    log("QFQSplashAd", "onError", "广告为空");
                    callback.onError(2100, "启动图异常", getReportInfo());
                    return;
                }

                // Clearing the container first leaves the splash view as its only child.
                container.removeAllViews();
                View view = ad.getSplashView();
                container.addView(view);

                // The skip helper is attached only when the configured delay for the csj channel
                // is positive. Otherwise only the SDK's own onAdSkip reaches the callback.
                int timeout = AdConfigUtil.getSkipDelay(slot.getAdCode(), "csj");
                if (timeout > 0) {
                    SplashSkipHelper.getInstance().attach(view, timeout, new SkipListener() {
                        @Override
                        public void onAdSkip() {
                            callback.onAdSkip();
                        }
                    });
                }

                // Download events are only logged; none of them reach the SplashCallback.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        log("QFQSplashAd", "onDownloadPaused", String.format("%d,%d,%s,%s", totalBytes, currBytes, fileName, appName));
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        log("QFQSplashAd", "onDownloadFailed", String.format("%d,%d,%s,%s", totalBytes, currBytes, fileName, appName));
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        log("QFQSplashAd", "onDownloadFinished", String.format("%s,%s", fileName, appName));
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        log("QFQSplashAd", "onInstalled", String.format("%s,%s", fileName, appName));
                    }
                });
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        log("QFQSplashAd", "onAdClicked", "" + type);
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        log("QFQSplashAd", "onAdShow", "" + type);
                        // The caller hears onAdShow once, but report runs on every show event from
                        // the SDK.
                        if (!isShown(SplashAd.this)) {
                            callback.onAdShow();
                            setShown(SplashAd.this, true);
                        }
                        report(getInfo().getChannel(), 1);
                    }

                    @Override
                    public void onAdSkip() {
                        log("QFQSplashAd", "onAdSkip", "");
                        callback.onAdSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        log("QFQSplashAd", "onAdTimeOver", "");
                        // The end of the SDK's display countdown maps to onTimeout, which is
                        // separate from the load timeout handled below.
                        callback.onTimeout();
                    }
                });
            }

            @Override
            public void onTimeout() {
                // This shares the retry counter with onError, so one load error followed by one
                // timeout uses up both attempts.
                String detail = "times(" + getRetryCount(SplashAd.this) + ")csj启动图广告加载超时";
                log("QFQSplashAd", "onError", detail);
                if (incrementRetryCount(SplashAd.this) < getMaxRetry(SplashAd.this)) {
                    load(container, callback);
                } else {
                    callback.onError(2100, detail, getReportInfo());
                }
            }
        }, 5000);
    }

    /**
     * Requests one ad with a fixed 1080x1920 image and express size and deep links enabled. Only
     * the code id and the user id vary between calls.
     */
    public final AdSlot buildAdSlot(QfqAdSlot slot, String adId) {
        return new AdSlot.Builder()
                .setCodeId(adId)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080.0F, 1920.0F)
                .setMediaExtra("media_extra")
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setUserID(slot.getUserId())
                .build();
    }

    /**
     * These static accessors let the anonymous listeners read and change this instance's fields
     * through SplashAd.this.
     */
    public static boolean isShown(SplashAd splashAd) {
        return splashAd.shown;
    }

    public static boolean setShown(SplashAd splashAd, boolean shown) {
        splashAd.shown = shown;
        return shown;
    }

    public static int getRetryCount(SplashAd splashAd) {
        return splashAd.retryCount;
    }

    public static int incrementRetryCount(SplashAd splashAd) {
        // Pre-increment returns the new count, which the callers compare against maxRetry.
        return ++splashAd.retryCount;
    }

    public static int getMaxRetry(SplashAd splashAd) {
        return splashAd.maxRetry;
    }

    @Override
    public void load(ViewGroup container, @NonNull SplashAdLoader.SplashCallback callback) {
        requestSplash(container, callback, false);
    }
}
