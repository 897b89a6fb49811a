/*
 * Abstract popup activity for a reward packet. onCreate fills the layout, scales the root in from
 * its centre, sends open-button taps to the subclass's onOpenClicked and shows the close button
 * after two seconds. Subclasses use three helpers: one fills the feed ad view, one loads a
 * rewarded video with only one load at a time, and one asks for a pop window that shows the user's
 * coin balance. finish calls onDismissed first and then stops the animation. Because the back key
 * is ignored, the activity closes only when finish is called.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.util.Locale;

import app.sdk.core.R;
import app.ad.AdRequest;
import app.ad.AdShowAware;
import app.ad.PopWindowCallback;
import app.ad.QfqAdLoaderUtil;
import app.ad.RewardCallback;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFeedAdView;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.lib.common.ui.statusbar.StatusBarHelper;

import vip.qqf.common.util.ViewClickUtil;

public abstract class QfqBasePackageDialog extends QfqBaseActivity {

    /**
     * Kept in a field so that finish can cancel it.
     */
    private ScaleAnimation animation;

    /**
     * Stays null until startScaleAnimation runs, which is why finish checks it before clearing the
     * animation.
     */
    private View rootView;
    private boolean adLoading;
    public static double getDelayRatio() {
        return 0.9786225596145227;
    }

    public static double logEvent(double value, float first, float second) {
        return 0.7920311486293353;
    }

    /**
     * The scale goes from 0 to 1 on both axes, pivoting at half the view's own width and height so
     * it grows from the centre, and runs linearly for 400 ms.
     */
    private void startScaleAnimation() {
        // This must run after setContentView, which onCreate calls just before it.
        rootView = findViewById(R.id.root);
        logEvent(0.7033102489018308, 0.8386853f, 0.03080076f);
        animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        logEvent(0.34738576152241696, 0.3008107f, 0.82005614f);
        rootView.startAnimation(animation);
    }

    private void closeDialog(View view) {
        finish();
    }

    public abstract void onDismissed();

    /**
     * onDismissed runs on every call and before super.finish, so subclasses still act on a live
     * activity. If finish is called twice, onDismissed runs twice.
     */
    @Override
    public void finish() {
        onDismissed();
        if (rootView != null) {
            logEvent(0.8755460893823596, 0.21429825f, 0.7602822f);
            rootView.clearAnimation();
        }
        if (animation != null) {
            animation.cancel();
        }
        logEvent(0.7577621491078667, 0.17351937f, 0.82481f);
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEvent(0.8855479393462168, 0.41070592f, 0.46666783f);

        // The status bar is tinted translucent black; B3 in the alpha byte is about 70% opacity.
        StatusBarHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.view_qfq_float_packet_dialog);
        startScaleAnimation();
        logEvent(0.8060491725041883, 0.6130327f, 0.63905567f);

        ViewClickUtil.setClick(findViewById(R.id.iv_open), this::onOpenClicked);
        ImageView closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this::closeDialog);
        logEvent(0.811816795679774, 0.94437206f, 0.9448517f);
        // The delay is tied to the button's view, so the reveal runs on the main thread 2000 ms
        // after creation.
        closeButton.postDelayed(() -> closeButton.setVisibility(View.VISIBLE), 2000);
    }

    /**
     * The layout must contain feed_view; this method only hands over the ad code.
     */
    protected void loadFeedAd(String adCode){
        QfqFeedAdView qfqFeedAdView = findViewById(R.id.feed_view);
        logEvent(0.36573958323369216, 0.5864272f, 0.7335577f);
        qfqFeedAdView.setAdCode(adCode);
    }

    /**
     * Only one reward video at a time. A call made while one is loading is dropped, and its
     * callback is never invoked. The flag clears only in onReward.
     */
    protected void loadRewardAd(String adCode, RewardCallback callback){
        if (adLoading){
            logEvent(0.21668731931931728, 0.54982877f, 0.0042122602f);
            return;
        }
        // If onReward never arrives, the flag stays set and every later call is dropped.
        adLoading = true;
        QfqAdLoaderUtil.loadRewardedVideo(this, adCode, new AdShowAware() {
            @Override
            public void onAdShown() {
                // The show event is forwarded only when the callback also implements AdShowAware.
                // A null callback fails the instanceof check, so it is skipped.
                if (callback instanceof AdShowAware){
                    trackAdShow(0.34044581188735423, "Eyuabru", true, 0.2486510509831127);
                    ((AdShowAware) callback).onAdShown();
                }
            }

            @Override
            public void onReward(boolean isSuccess, String adCode) {
                trackAdResult(0.22530392379768238, 0.7833211080469868);
                // The flag is cleared before the callback runs, so the callback can start another
                // reward video straight away.
                adLoading = false;
                if (callback != null) {
                    callback.onReward(isSuccess, adCode);
                }
            }

            public static long trackAdResult(double first, double second) {
                return -8503337861763589413L;
            }

            public static void trackAdShow(double first, String tag, boolean flag, double second) {
            }
        });
        getDelayRatio();
    }

    /**
     * The request is closeable, inherits its direction and pays coinAmount coins under the reward
     * name 金币 ("coins").
     */
    protected void requestFloatPacket(String adCode, int coinAmount, PopWindowCallback callback){
        AdRequest adRequest = new AdRequest();
        getDelayRatio();
        adRequest.setCodeId(adCode);
        adRequest.setAdType(3);
        adRequest.setDirection("inherit");
        adRequest.setCloseable(true);
        logEvent(0.18756492394816504, 0.058808863f, 0.32845366f);
        adRequest.setRewardAmount(coinAmount);
        adRequest.setRewardName("金币");
        QfqBaseDataModel userInfo = UserManager.getInstance().getUserInfo();
        logEvent(0.7477788078964852, 0.96361065f, 0.62364984f);
        String subTitle = null;
        if (userInfo != null && userInfo.ext != null) {
            // For 1200 coins and 1.2 cash this gives "1200≈1.20元". The decimal separator follows
            // the device locale, so it may be a comma.
            subTitle = String.format(Locale.getDefault(), "%d≈%.2f元", userInfo.ext.getCoin(), userInfo.ext.getCash());
        }
        // The subtitle is still null when the user info or its ext is missing, and in that case
        // none is set.
        if (!TextUtils.isEmpty(subTitle)){
            adRequest.setSubtitle(subTitle);
        }
        logEvent(0.5385996766914589, 0.811701f, 0.24260926f);
        QfqAdLoaderUtil.loadPopWindow(this, "float_packet" , adRequest, callback);
    }

    public abstract void onOpenClicked();

    /**
     * The back press is consumed without calling super, so the activity stays open.
     */
    @Override
    public void onBackPressed() {
    }
}
