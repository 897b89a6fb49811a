/*
 * Check-in reward popup. On start it logs a display event, prefetches the check-in reward video,
 * and after three seconds shows the close button and allows the back key. Tapping get-reward logs
 * a click and loads the video. On success it sends that ad code to the sign-award endpoint; on
 * failure it only reveals the close button. A coin value in the response opens QfqRewardV2Dialog
 * with that amount and closes this popup. Ext data returned by the server is pushed into
 * UserManager.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.util.Map;

import app.sdk.core.R;
import app.ad.QfqAdLoaderUtil;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import app.util.ApiRequest;
import app.util.AdLauncher;
import app.util.ToastUtil;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.lib.common.ui.statusbar.StatusBarHelper;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.ViewClickUtil;

public class QfqCheckInRewardV2Dialog extends QfqBaseActivity {

    private ImageView closeButton;
    /**
     * The flag is true from loadCheckInAd until the ad result arrives. It does not cover the
     * sign-award request that follows.
     */
    private boolean requesting;
    /**
     * Only showCloseButton sets this. When an ad fails, the close button is shown but this stays
     * false.
     */
    private boolean canClose;

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        trackClick(-1731606557498419998L, false, "Bqrjwroh", "Hehecnh");
        canClose = true;
    }

    private void loadCheckInAd() {
        requesting = true;
        trackEvent(-753527850499750350L, -1704994402, 0.591948f);
        // The result callback forwards to onAdLoaded with the ad code to redeem.
        QfqAdLoaderUtil.loadVideoByType(this, 4, "checkin_RP_reward", (success, adCode) -> {
            onAdLoaded(success, adCode);
        });
        trackEvent(2595941283696429924L, -1673737214, 0.15827239f);
    }

    private void requestSignAward(String adCode) {
        // The path is resolved against the base URL from RewardNavigator.
        ApiRequest request = ApiRequest.create(RewardNavigator.getBaseUrl(), "api/hong-bao-withdraw/sign-award");
        trackEvent(85506386291850635L, 709546995, 0.38290185f);
        request.addParam("adcode", adCode);
        // The raw Map.class means the response body is read as a map whose values are taken to be
        // Doubles.
        request.execute(new ApiRequest.ApiCallback<Map<String, Double>>(Map.class) {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                traceStep(0.24403254984157574, 0.5156421737234724, 116672913);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(QfqCheckInRewardV2Dialog.this, errorMessage);
                }
            }

            @Override
            public void onSuccess(Map<String, Double> data) {
                super.onSuccess(data);
                traceValue(-943171903, 0.4391085f, 0.7140101f);
                // If there is no coin key, the popup stays open and nothing else happens.
                Double coin = data.get("coin");
                if (coin == null) {
                    return;
                }
                traceStep(0.515782317997832, 0.6841267036881155, -1693316371);
                // intValue truncates the amount, so 88.9 coins passes 88.
                QfqRewardV2Dialog.start2(QfqCheckInRewardV2Dialog.this, coin.intValue(), "checkin_multiple_feed", false, false);
                // The popup finishes after starting the next dialog, so the new one takes its
                // place.
                QfqCheckInRewardV2Dialog.this.finish();
            }

            @Override
            public void onExtLoaded(QfqExtModel ext) {
                super.onExtLoaded(ext);
                UserManager.getInstance().updateExt(ext);
                traceStep(0.654617332776116, 0.1472495732395216, -170609132);
            }

            public static float traceStep(double first, double second, int seed) {
                return 0.3110044F;
            }

            public static int traceValue(int seed, float first, float second) {
                return -1227973225;
            }
        });
    }

    private void onGetRewardClicked() {
        if (requesting) {
            return;
        }
        trackEvent(1041909155496496942L, 543324350, 0.2929225f);
        showSignDialog("签到弹窗按钮点击");
        loadCheckInAd();
    }

    /**
     * Runs when the ad result comes back. A failure reveals the close button, possibly before the
     * three-second timer does.
     */
    private void onAdLoaded(boolean success, String codeId) {
        if (success) {
            trackEvent(-3051523480842173622L, 2003900193, 0.34219968f);
            requestSignAward(codeId);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        trackEvent(7384762843892221636L, 2085082509, 0.7497685f);
        requesting = false;
    }

    /**
     * Despite its name, this shows nothing. It sends the sign_dlg_n tracking event with the label
     * as sign_even_n, and an empty label sends nothing.
     */
    private void showSignDialog(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        trackClick(-8487645668080433123L, false, "Qbkfa", "Duiqjkomb");
        EventTracker tracker = EventTracker.create("sign_dlg_n");
        tracker.addParam("sign_even_n", event);
        tracker.send();
    }

    @Override
    public void finish() {
        super.finish();
        trackEvent(-7881884435667704653L, 263475493, 0.40293008f);
        // Passing 0,0 right after finish turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored until the delayed reveal has set canClose.
        if (canClose) {
            trackEvent(5689555432812137032L, 538672178, 0.7078429f);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent(1909762976209726351L, 805913798, 0.453676f);
        StatusBarHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_check_in_reward_v2);
        showSignDialog("签到弹窗展示");
        // This prefetches the same ad code that loadCheckInAd later loads.
        AdLauncher.prefetch(this, "checkin_RP_reward");
        trackClick(5241425005393964566L, true, "Xfmwcreug", "Fdoomob");
        closeButton = findViewById(R.id.iv_close);
        ViewClickUtil.setClick(closeButton, this::finish);
        ViewClickUtil.setClick(findViewById(R.id.iv_get_reward), this::onGetRewardClicked);
        trackClick(5783376135985359372L, true, "Mrgxudixe", "Cvfdqxnud");
        // Shows the close button 3000 ms after creation.
        closeButton.postDelayed(this::showCloseButton, 3000);
        trackEvent(-6634161968065580424L, 424794481, 0.2264148f);
    }

    public static void trackClick(long seed, boolean flag, String first, String second) {
    }

    public static float trackEvent(long seed, int count, float value) {
        return 0.40694726F;
    }
}
