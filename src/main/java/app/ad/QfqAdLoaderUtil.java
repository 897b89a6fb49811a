/*
 * Turns requests for several kinds of ads (pop-up windows, full-screen and rewarded videos,
 * interstitials, dialog-wrapped videos, feeds and splash screens) into calls on the ad SDK
 * loaders, and maps their listener events onto simple caller callbacks. Most public methods build
 * a QfqAdSlot or a JSON description, get an ad object from AdLoader, AdSdkHelper or AdConfig, and
 * translate close, error, show and reward events. A missing activity or loader is reported at once
 * as a failure. Pop-up loaders and their callbacks live in static maps shared across calls, and
 * lifecycle observers on ComponentActivity screens destroy loaders and feed ads when the screen is
 * destroyed.
 */
package app.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import app.util.DensityUtil;
import app.adsdk.core.loader.AdConfig;
import app.adsdk.core.loader.QfqAdSlot;
import app.adsdk.core.loader.AdLoader;
import app.adsdk.core.loader.AdLoader2;
import app.adsdk.core.loader.FeedAd;
import app.adsdk.core.loader.FullScreenAd;
import app.adsdk.core.loader.FullScreenAdListener;
import app.adsdk.core.loader.InteractionAd;
import app.adsdk.core.loader.RewardedAd;
import app.adsdk.core.loader.SplashAd;
import app.adsdk.core.loader.AdSdkHelper;
import vip.qqf.common.ad.callback.SplashAdCallback;

/**
 * 各种工具类方法
 */
public class QfqAdLoaderUtil {
    private static final String TAG = "QfqAdLoaderUtil";

    /**
     * cell类型的弹窗loader缓存：{activity类名+adCode:loader}
     */
    private static Map<String, AdLoader2> loaderCache = new HashMap<>();

    /**
     * Pending pop-up listeners keyed by adCode followed by the request key's hashCode; an entry is
     * removed as soon as its pop-up closes or reports a reward, so each listener fires at most
     * once.
     */
    private static Map<String, PopWindowCallback> callbackMap = new HashMap<>();
    /**
     * Used as a set of activity class names (values are always the empty string) so that at most
     * one destroy observer is added per class name, however many pop-ups that class shows.
     */
    private static Map<String, String> observedActivities = new HashMap<>();

    /**
     * 加载弹窗
     *
     * @param activity
     * @param adId
     * @param request
     * @param listener 弹窗相关事件回调
     */
    public static void loadPopWindow(Activity activity, final String adId,
                                     final AdRequest request, PopWindowCallback listener) {
        // The request's toString() becomes the pop-up key, and its hashCode later forms the
        // callback key, so request must be non-null.
        showPopWindow(activity, adId, request.getAdType(), request.toString(), listener);
    }

    /**
     * 加载全屏视频广告
     *
     * @param activity
     * @param adCode
     * @param isVertical 是否竖屏
     * @param callback
     */
    public static void loadFullScreenVideo(Activity activity, String adCode, boolean isVertical, final RewardCallback callback) {
        // With no activity nothing is loaded; the callback hears a failed, data-less result right
        // away.
        if (activity == null) {
            if (callback != null) {
                callback.onReward(false, null);
            }
            return;
        }
        // The slot asks for a 1080x1920 view and takes its orientation from isVertical; the user
        // id comes from AdSdkHelper.
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .userId(AdSdkHelper.getUserId())
                .orientation(isVertical ?
                        QfqAdSlot.VIDEO_ORIENTATION_VERTICAL
                        : QfqAdSlot.VIDEO_ORIENTATION_HORIZONTAL)
                .build();

        // A null loader means no ad could be prepared, reported the same way as a missing
        // activity.
        FullScreenAd loader = AdLoader.getInstance().loadFullScreen(adSlot, activity);
        if (loader == null) {
            if (callback != null) {
                callback.onReward(false, null);
            }
            return;
        }
        // Each override calls super first, then maps the event: close gives success with the close
        // data, error gives failure, and show notifies the callback only if it also implements
        // AdShowAware.
        loader.setListener(new FullScreenVideoListener() {
            @Override
            public void onAdClose(String data) {
                super.onAdClose(data);
                if (callback != null) {
                    callback.onReward(true, data);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                if (callback != null) {
                    callback.onReward(false, null);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                if (callback instanceof AdShowAware) {
                    ((AdShowAware) callback).onAdShown();
                }
            }
        });
    }

    /**
     * 弹窗式广告
     *
     * @param adCode
     * @param listener
     * @param key      请求描述，其hashCode与adCode组成回调key
     */
    public static void showPopWindow(Activity activity,
                                     final String adCode,
                                     final int adType, final String key, PopWindowCallback listener) {
        // The cache key is the activity class name followed by adCode, e.g. "com.x.MainActivity" +
        // "A1" gives "com.x.MainActivityA1"; activity must be non-null because its class is read
        // here.
        AdLoader2 loader = null;
        // A cached loader is reused only when loaderCache holds an entry under the activity's
        // class name followed by adCode, as stored below; otherwise a new loader is created.
        if (!TextUtils.isEmpty(adCode) && loaderCache.containsKey(activity.getClass().getName() + adCode)) {
            loader = loaderCache.get(activity.getClass().getName() + adCode);
        } else {
            loader = AdSdkHelper.createLoader();
        }

        // A final copy is needed so the anonymous callback below can capture the chosen loader.
        final AdLoader2 dialogLoader = loader;

        // An empty adCode skips caching and observing entirely; such a loader is used once and
        // destroyed in onClose.
        if (!TextUtils.isEmpty(adCode)) {
            final String className = activity.getClass().getName();
            String cacheKey = className + adCode;
            // The first loader stored under a key wins; later calls reuse it through the branch
            // above.
            if (!loaderCache.containsKey(cacheKey)) {
                loaderCache.put(cacheKey, dialogLoader);
            }

            // Only ComponentActivity instances get the observer, so only their cached loaders are
            // destroyed automatically.
            if (!observedActivities.containsKey(className) && activity instanceof ComponentActivity) {
                observedActivities.put(className, "");
                ((ComponentActivity) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                        // On destroy the observer unregisters itself, forgets the class name so a
                        // later instance can register again, and destroys and removes every cached
                        // loader whose key begins with that class name.
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            source.getLifecycle().removeObserver(this);
                            observedActivities.remove(className);
                            Iterator<Map.Entry<String, AdLoader2>> iterator = loaderCache.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, AdLoader2> entry = iterator.next();
                                if (entry.getKey().startsWith(className)) {
                                    entry.getValue().destroy();
                                    iterator.remove();
                                }
                            }
                        }
                    }
                });
            }
        }

        // Example: adCode "A1" with a key whose hashCode is 42 gives "A142". key must be non-null.
        final String callbackKey = adCode + key.hashCode();
        // If a listener is already pending under the same key, the new one is not stored and the
        // earlier listener receives the result.
        if (listener != null && !callbackMap.containsKey(callbackKey)) {
            callbackMap.put(callbackKey, listener);
        }
        loader.load(activity, adType, key, new AdLoader2.Callback() {
            @Override
            public void onClose() {
                // A plain close hands the listener an empty string.
                if (callbackMap.containsKey(callbackKey)) {
                    callbackMap.get(callbackKey).onClose("");
                    callbackMap.remove(callbackKey);
                }
                // Only uncached loaders (empty adCode) are destroyed here; cached ones survive
                // until their activity's ON_DESTROY.
                if (TextUtils.isEmpty(adCode) && dialogLoader != null) {
                    dialogLoader.destroy();
                }
            }

            @Override
            public void onReward(String info, String deepLink) {
                //调用adsdk的dialog上报接口
                AdSdkHelper.reportDialog(info);
                if (callbackMap.containsKey(callbackKey)) {
                    // The reward path first reports the dialog info to the SDK, then passes the
                    // deep link to the listener, or "" when there is none.
                    callbackMap.get(callbackKey).onClose(TextUtils.isEmpty(deepLink) ? "" : deepLink);
                    callbackMap.remove(callbackKey);
                }
            }
        });
    }

    /**
     * 插屏广告展示
     *
     * @param activity
     * @param type     插屏类型
     * @param adCode
     * @param preload  预加载
     */
    public static void showInteractionAd(Activity activity,
                                         int type,
                                         final String adCode, boolean preload) {
        // Passes a listener that ignores every event, for callers that only need the ad shown.
        loadInteractionAd(activity, type, adCode, preload, new InteractionAd.Listener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public static void loadInteractionAd(Activity activity,
                                         int type,
                                         final String adCode, boolean preload, InteractionAd.Listener listener) {
        // In the preload path the listener is not passed on, so it receives no events there.
        if (preload) {
            AdSdkHelper.showInteraction(activity, type, adCode);
        } else {
            // Without preload a fresh interaction ad is loaded for this slot and shown at once; a
            // null loader is reported to the listener as error 404.
            QfqAdSlot adSlot = new QfqAdSlot.Builder()
                    .adCode(adCode)
                    .interactionType(type)
                    .build();

            InteractionAd loader = AdLoader.getInstance().loadInteraction(adSlot, activity);
            if (loader == null) {
                if (listener != null) {
                    listener.onError(404, "no adloader");
                }
                return;
            }
            loader.show(null, listener);
        }
    }

    /**
     * 普通类型弹窗
     *
     * @param activity
     * @param adType
     * @param adCode
     * @param preDesc
     * @param num
     * @param numDesc
     * @param callback
     */
    public static void loadDialogVideo(Activity activity, int adType, final String adCode, String preDesc, int num, String numDesc, final RewardCallback callback) {
        // Always uses dialog type 1, so the description, number and unit go into textInfo and
        // text1/text2 stay unset.
        loadVideoWithDialog(activity, 1, adType, adCode, preDesc, num, numDesc, null, null, callback);
    }

    /**
     * 弹窗
     *
     * @param activity
     * @param type     1普通弹窗 2定制样式
     * @param callback
     */
    private static void loadVideoWithDialog(Activity activity,
                                            int type,
                                            int adType,
                                            final String adCode,
                                            String preDesc, int num, String numDesc,
                                            String text1, String text2,
                                            final RewardCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onReward(false, null);
            }
            return;
        }
        // Builds the JSON handed to AdConfig.showDialog, with an adConfig block holding time,
        // adType and adCode.
        JsonObject dialogJson = new JsonObject();
        JsonObject adinfo = new JsonObject();
        adinfo.addProperty("time", 3);
        adinfo.addProperty("adType", adType);
        adinfo.addProperty("adCode", adCode);
        dialogJson.add("adConfig", adinfo);
        // 1普通  2定制样式
        if (type == 1) {
            JsonObject textInfo = new JsonObject();
            textInfo.addProperty("preDesc", preDesc);
            textInfo.addProperty("number", num);
            textInfo.addProperty("unit", numDesc);
            dialogJson.add("textInfo", textInfo);
        }

        if (type == 2) {
            dialogJson.addProperty("text1", text1);
            dialogJson.addProperty("text2", text2);
        }

        JsonObject accountInfo = new JsonObject();
        // Balance text is the coin count and that count divided by 10000 to one decimal, e.g.
        // 12345 gives "12345≈1.2元"; the default locale decides the decimal separator.
        int accountAmount = UserManager.getInstance().getCoinBalance();
        accountInfo.addProperty("accountDesc", String.format(Locale.getDefault(),
                "%d≈%.1f元", accountAmount, accountAmount / 10000F));
        dialogJson.add("accountInfo", accountInfo);

        final AdConfig config = AdSdkHelper.getAdConfig();
        // Both outcomes dismiss the dialog before notifying: close counts as a reward, error as
        // failure, and neither passes data.
        config.showDialog(activity, type, dialogJson.toString(), new AdConfig.Listener() {
            @Override
            public void onDialogError(String msg) {
                config.dismiss();
                if (callback != null) {
                    callback.onReward(false, null);
                }
            }

            @Override
            public void onDialogClose() {
                config.dismiss();
                if (callback != null) {
                    callback.onReward(true, null);
                }
            }
        });
    }

    public static void loadFeed(final Activity activity, ViewGroup container,
                                int dpWidth, int dpHeight, String adCode, FeedAdCallback callback) {
        // A missing or finishing activity or a null container ends the call silently, without
        // invoking the callback.
        if (activity == null || activity.isFinishing() || container == null) {
            return;
        }

        // Width in pixels is the screen width minus 76dp, e.g. 1080px on a density-3 screen gives
        // 1080 - 228 = 852; height 0 is requested.
        int adWidth = DensityUtil.getScreenWidth(activity)
                - DensityUtil.dp2px(activity, 76.0F);

        // An empty adCode falls back to the activity's simple class name.
        if (TextUtils.isEmpty(adCode)) {
            adCode = activity.getClass().getSimpleName();
        }
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(adWidth, 0)
                .userId(AdSdkHelper.getUserId())
                .build();

        FeedAd feedAd = AdLoader.getInstance().loadFeed(adSlot, activity);
        // Every outcome goes through FeedAdWrapper, including the 404 error when no feed ad is
        // available.
        FeedAdWrapper wrapper = new FeedAdWrapper(callback);
        if (feedAd == null) {
            wrapper.onError(404, "QfqFeedAdLoader is null");
            return;
        }

        feedAd.bindView(container, wrapper);
        // Each call adds its own destroy observer, so every feed ad bound on a ComponentActivity
        // is destroyed with it.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        feedAd.destroy();
                    }
                }
            });
        }
    }

    public static void loadSplashAd(Activity activity, ViewGroup container, String adCode, SplashAdCallback callback) {
        // No user id or orientation is set on the splash slot, unlike the video slots.
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .build();
        SplashAd splashAd = AdLoader.getInstance().loadSplash(adSlot, activity);
        // callback is used without a null check, so it must be non-null.
        if (splashAd == null) {
            callback.onError();
            return;
        }
        splashAd.show(container, new SplashAd.Listener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
                callback.onClick();
            }

            // Dismissal and timeout both end in onClose, and a shown event is not forwarded.
            @Override
            public void onDismiss() {
                callback.onClose();
            }

            @Override
            public void onTimeout() {
                callback.onClose();
            }

            @Override
            public void onError(int code, String msg, String detail) {
                callback.onError();
            }
        });
    }

    public static void loadFeedAd(final Activity activity,
                                  ViewGroup container, String adCode, FeedAdCallback callback) {
        // Delegates with both dp sizes as 0; loadFeed sizes the ad from the screen width.
        loadFeed(activity, container, 0, 0, adCode, callback);
    }

    /**
     * 加载激励视频广告
     *
     * @param activity
     * @param adCode
     * @param callback
     */
    public static void loadRewardedVideo(Activity activity, final String adCode, final RewardCallback callback) {
        // Starts a vertical rewarded load with no retry codes, which leaves one retry available.
        loadRewardedVideoInner(activity, adCode, true, null, null, callback);
    }

    public static void loadVideoByType(Activity context, int adType, String adCode, final RewardCallback callback) {
        // Always passes isVertical true; loadVideoAd chooses the ad kind from adType alone.
        loadVideoAd(context, adType, adCode, true, callback);
    }

    private static void loadRewardedVideoInner(Activity activity,
                                               final String adCode,
                                               boolean isVertical,
                                               final String reServerCode,
                                               final String reClientCode,
                                               final RewardCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onReward(false, null);
            }
            return;
        }
        QfqAdSlot adSlot = new QfqAdSlot.Builder()
                .adCode(adCode)
                .adViewAcceptedSize(1080, 1920)
                .userId(AdSdkHelper.getUserId())
                .orientation(isVertical ?
                        QfqAdSlot.VIDEO_ORIENTATION_VERTICAL
                        : QfqAdSlot.VIDEO_ORIENTATION_HORIZONTAL)
                .build();

        RewardedAd loader = null;
        // Retry codes are used only when both are non-empty; otherwise the slot is loaded
        // normally.
        if (!TextUtils.isEmpty(reServerCode) && !TextUtils.isEmpty(reClientCode)) {
            loader = AdLoader.getInstance().loadRewardedWithCodes(adSlot, reServerCode, reClientCode, activity);
        } else {
            loader = AdLoader.getInstance().loadRewardedAd(adSlot, activity);
        }
        if (loader == null) {
            if (callback != null) {
                callback.onReward(false, null);
            }
            return;
        }
        loader.show(new RewardedVideoListener() {
            @Override
            public void onAdClose(String data) {
                super.onAdClose(data);
                if (callback != null) {
                    callback.onReward(true, data);
                }
            }

            /**
             * 当服务器出现填充失败情况时，会自动使用客户端的二次请求信息
             * 整个二次请求流程需要完成，才返回最终结果
             *
             * @param code
             * @param errorMsg
             * @param retryServerCode
             * @param retryClientCode
             */
            @Override
            public void onRetry(int code, String errorMsg,
                                String retryServerCode, String retryClientCode) {
                super.onRetry(code, errorMsg, retryServerCode, retryClientCode);
                // Only a first attempt (no codes yet) with two non-empty retry codes reloads,
                // recursively with those codes; the reloaded attempt carries codes, so any further
                // retry reports failure, capping the chain at one retry.
                if (TextUtils.isEmpty(reServerCode)
                        && TextUtils.isEmpty(reClientCode)
                        && !TextUtils.isEmpty(retryServerCode)
                        && !TextUtils.isEmpty(retryClientCode)) {
                    loadRewardedVideoInner(activity, adCode,
                            isVertical, retryServerCode, retryClientCode, callback);
                } else {
                    // A retry that cannot be followed ends the flow as a failure.
                    if (callback != null) {
                        callback.onReward(false, null);
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                if (callback != null) {
                    callback.onReward(false, null);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                if (callback instanceof AdShowAware) {
                    ((AdShowAware) callback).onAdShown();
                }
            }
        });
    }

    public static void loadVerticalFullScreenVideo(Activity activity, String adCode, RewardCallback callback) {
        loadFullScreenVideo(activity, adCode, true, callback);
    }

    public static void loadVideoAd(Activity activity, int adType, String adCode, boolean isVertical, RewardCallback callback) {
        // adType 5 selects a vertical full-screen video, and every other value selects a rewarded
        // video.
        if (adType == 5) {
            loadVerticalFullScreenVideo(activity, adCode, callback);
        } else {
            loadRewardedVideo(activity, adCode, callback);
        }
    }


    public static void loadVideoAdByFlag(Activity activity, boolean isVertical, String adCode, RewardCallback callback) {
        // true selects a vertical full-screen video and false a rewarded video; both paths are
        // vertical.
        if (isVertical) {
            loadVerticalFullScreenVideo(activity, adCode, callback);
        } else {
            loadRewardedVideo(activity, adCode, callback);
        }
    }

    /**
     * Destroys a banner ad when its screen is destroyed.
     * Unregisters itself before calling onDestroy, so it runs once. bannerAd must be set before
     * ON_DESTROY.
     */
    static class BannerAdDestroyObserver implements LifecycleEventObserver {
        FullScreenAdListener bannerAd;

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                bannerAd.onDestroy();
            }
        }
    }

}
