/*
 * Preloads ads into a cache and checks cache state for an ad code, all bound to one Activity. Each
 * load method builds a QfqAdSlot, gets an ad from AdCreator and, if the ad implements CacheableAd,
 * starts its preload. It forwards success or error to the optional LoadCallback; ads that are not
 * cacheable report code 500 at once. Cache checks resolve the ad code to a channel and ad id
 * through AdConfigUtil, then query AdCache. Every load method returns the loader itself so calls
 * can be chained.
 */
package ad.qfq.splash;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.tortaren.sdk.tool.model.QfqAdInfo;
import com.tortaren.sdk.tool.model.QfqAdSlot;
import ad.qfq.sdk.core.AdLoader;
import ad.qfq.sdk.core.CacheableAd;
import ad.qfq.sdk.core.FeedAd;
import ad.qfq.sdk.core.FullscreenVideoAd;
import ad.qfq.sdk.core.InteractionAd;
import ad.qfq.sdk.core.RewardVideoAd;
import ad.qfq.sdk.core.creator.AdCreator;
import ad.qfq.sdk.core.listener.PreloadListener;
import ad.qfq.sdk.core.util.AdConfigUtil;
import ad.qfq.sdk.core.util.LogUtil;

public class AdLoaderImpl implements AdLoader {
    /**
     * Used to create every ad, and in loadBanner also to read the display metrics.
     */
    public final Activity activity;

    public AdLoaderImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean hasCache(String adCode) {
        return checkCache(adCode, 1);
    }

    @Override
    public boolean isReady(String adCode) {
        return checkCache(adCode, 5);
    }

    /**
     * Looks up the config entry for adCode and this type, then asks AdCache using that channel,
     * the same type and the ad id. A null ad id is replaced by an empty string before the lookup.
     * hasCache passes type 1 and isReady passes type 5, and that is their only difference.
     */
    public final boolean checkCache(String adCode, int type) {
        QfqAdInfo info = AdConfigUtil.getAdInfo(adCode, type);
        String channel = info.getChannel();
        String adid = info.getAdId();
        return AdCache.isCached(channel, type, adid == null ? "" : adid);
    }

    @Override
    public AdLoader preloadFullscreen(String adCode, AdLoader.LoadCallback callback) {
        // The fullscreen preload always asks for 1080x1920, whatever the device screen is.
        FullscreenVideoAd ad = AdCreator.createFullscreenVideoAd(new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(1080, 1920).build(), activity);
        // Only CacheableAd instances can be preloaded. With a null callback, the non-cacheable
        // branch does nothing the caller can observe.
        if (ad instanceof CacheableAd) {
            ((CacheableAd) ad).preload(new PreloadListener() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // The log line runs after forwarding, so a callback that throws skips it.
                    LogUtil.debug("lock_screen_test", "preload success");
                }

                @Override
                public void onError(int code, String desc) {
                    if (callback != null) {
                        callback.onError(code, desc);
                    }
                    LogUtil.debug("lock_screen_test", "preload error");
                }
            });
        } else if (callback != null) {
            callback.onError(500, "未实现缓存加载");
        }
        return this;
    }

    @Override
    public AdLoader loadBanner(String adCode, LoadCallback callback) {
        // Only this loader catches Throwable. Any failure in reading metrics, building the slot or
        // starting the preload becomes onError(500, message), and that message may be null.
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The width is the screen width minus 76dp rounded to pixels. For example, 1080 px at
            // density 3.0 gives 1080 - (int)(228 + 0.5) = 852. The accepted height is passed as 0.
            int adWidth = dm.widthPixels - (int) (dm.density * 76.0F + 0.5f);
            FeedAd ad = AdCreator.createFeedAd(new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(adWidth, 0).build(), activity);
            if (ad instanceof CacheableAd) {
                ((CacheableAd) ad).preload(new PreloadListener() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null) {
                            callback.onError(code, desc);
                        }
                    }
                });
            } else if (callback != null) {
                callback.onError(500, "未实现缓存加载");
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(500, e.getMessage());
            }
        }
        return this;
    }

    @Override
    public AdLoader loadFeed(String adCode, AdLoader.LoadCallback callback) {
        // The ad comes from AdCreator's reward video creator with a fixed 1080x1920 size, and the
        // same preload-and-forward pattern follows.
        RewardVideoAd ad = AdCreator.createRewardVideoAd(new QfqAdSlot.Builder().adCode(adCode).adViewAcceptedSize(1080, 1920).build(), activity);
        if (ad instanceof CacheableAd) {
            ((CacheableAd) ad).preload(new PreloadListener() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    if (callback != null) {
                        callback.onError(code, desc);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(500, "未实现缓存加载");
        }
        return this;
    }

    @Override
    public AdLoader loadInteraction(String adCode, AdLoader.LoadCallback callback) {
        // This slot sets only the ad code and interactionType 1, with no accepted size.
        InteractionAd ad = AdCreator.createInteractionAd(new QfqAdSlot.Builder().adCode(adCode).interactionType(1).build(), activity);
        if (ad instanceof CacheableAd) {
            ((CacheableAd) ad).preload(new PreloadListener() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String desc) {
                    if (callback != null) {
                        callback.onError(code, desc);
                    }
                }
            });
        } else if (callback != null) {
            callback.onError(500, "未实现缓存加载");
        }
        return this;
    }
}
