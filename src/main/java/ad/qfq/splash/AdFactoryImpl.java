/*
 * Implements AdFactory by handing every creation request to the matching static AdCreator method,
 * passing the slot and Activity straight through. The two fallback paths differ: createSplash and
 * createRewardVideo first set param 1 on the slot. The reward path also stores errChannel on the
 * slot. Only then do they call AdCreator's fallback variants.
 */
package ad.qfq.splash;

import android.app.Activity;

import com.tortaren.sdk.tool.model.QfqAdSlot;
import ad.qfq.sdk.core.AdFactory;
import ad.qfq.sdk.core.AdLoader;
import ad.qfq.sdk.core.DrawAd;
import ad.qfq.sdk.core.FeedAd;
import ad.qfq.sdk.core.FullscreenVideoAd;
import ad.qfq.sdk.core.InteractionAd;
import ad.qfq.sdk.core.RewardVideoAd;
import ad.qfq.sdk.core.SplashAdLoader;
import ad.qfq.sdk.core.creator.AdCreator;

public class AdFactoryImpl implements AdFactory {
    @Override
    public InteractionAd createNativeExpress(QfqAdSlot slot, Activity activity) {
        return AdCreator.createInteractionAd(slot, activity);
    }

    @Override
    public RewardVideoAd createBanner(QfqAdSlot slot, Activity activity) {
        return AdCreator.createRewardVideoAd(slot, activity);
    }

    @Override
    public AdLoader createLoader(Activity activity) {
        return AdCreator.createLoader(activity);
    }

    @Override
    public FullscreenVideoAd createFullscreen(QfqAdSlot slot, Activity activity) {
        return AdCreator.createFullscreenVideoAd(slot, activity);
    }

    @Override
    public FeedAd createFeed(QfqAdSlot slot, Activity activity) {
        return AdCreator.createFeedAd(slot, activity);
    }

    @Override
    public SplashAdLoader createSplash(QfqAdSlot slot, String errChannel, Activity activity) {
        // The slot is changed in place, so the caller's object keeps param 1 afterwards. Here
        // errChannel travels as an argument, not on the slot.
        slot.setParam(1);
        return AdCreator.createFallbackSplashAd(slot, errChannel, activity);
    }

    @Override
    public RewardVideoAd createRewardVideo(QfqAdSlot slot, String errChannel, String errAdId, Activity activity) {
        slot.setParam(1);
        // Unlike the splash path, the channel rides on the slot while errAdId is passed
        // separately.
        slot.setErrChannel(errChannel);
        return AdCreator.createFallbackRewardVideoAd(slot, errAdId, activity);
    }

    @Override
    public SplashAdLoader createInteraction(QfqAdSlot slot, Activity activity) {
        return AdCreator.createSplashAd(slot, activity);
    }

    @Override
    public DrawAd createDraw(QfqAdSlot slot, Activity activity) {
        return AdCreator.createDrawAd(slot, activity);
    }
}
