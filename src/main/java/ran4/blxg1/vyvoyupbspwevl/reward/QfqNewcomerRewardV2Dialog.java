/*
 * Newcomer reward popup. A five-second countdown shows the seconds left. When it ends, it logs an
 * automatic-click event, loads the fullscreen video, shows the close button and allows the back
 * key. Tapping get-reward earlier cancels the countdown and loads the same video. A successful ad
 * calls the first-award endpoint, and a coin value in the reply opens QfqRewardV2Dialog with that
 * amount and a sign flag taken from the intent, then closes this popup. onDestroy stops the timer.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;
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

public class QfqNewcomerRewardV2Dialog extends QfqBaseActivity {

    private ImageView closeButton;
    /**
     * Only the countdown's onFinish sets this. If the user taps first, it stays false, and so does
     * the back key's effect.
     */
    private boolean canClose;
    /**
     * The flag is true from loadFullscreenAd until the ad result comes back.
     */
    private boolean requesting;
    /**
     * After a tap cancels it, the field stays non-null until onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView tipsView;

    private void onAdLoaded(boolean success, String codeId) {
        if (success) {
            trackEvent(-7831622348614126061L);
            requestFirstAward();
        } else {
            // A failed ad only reveals the close button; it does not set canClose.
            closeButton.setVisibility(View.VISIBLE);
        }
        trackEvent(-1721185852481198516L);
        requesting = false;
    }

    /**
     * A tap while an ad is loading is ignored.
     */
    private void onGetRewardClicked() {
        if (requesting) {
            return;
        }
        showNewcomerDialog("新人弹窗按钮点击");
        trackEvent(-7814583388885287469L);
        loadFullscreenAd();
    }

    /**
     * Works like the check-in popup's sign-award request, but uses the first-award endpoint and
     * takes its sign flag from the intent.
     */
    private void requestFirstAward() {
        ApiRequest request = ApiRequest.create(RewardNavigator.getBaseUrl(), "api/hong-bao-withdraw/first-award");
        ApiRequest.ApiCallback<Map<String, Double>> callback = new ApiRequest.ApiCallback<Map<String, Double>>(Map.class) {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                traceStep(-1327812229);
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(QfqNewcomerRewardV2Dialog.this, errorMessage);
                }
            }

            @Override
            public void onSuccess(Map<String, Double> data) {
                super.onSuccess(data);
                buildTag("Tnmjosk", false, -1057934910, "Deoxfx");
                Double coin = data.get("coin");
                // If there is no coin key, nothing happens and the popup stays open.
                if (coin == null) {
                    return;
                }
                calcValue();
                // showSign is true only when the launcher passes hasSignAward=false and does not
                // pass isSupportSign=false. Both extras default to true, so with no extras, or
                // with no intent at all, showSign is false.
                Intent intent = getIntent();
                boolean showSign = false;
                if (intent != null) {
                    boolean hasSignAward = intent.getBooleanExtra("hasSignAward", true);
                    boolean isSupportSign = intent.getBooleanExtra("isSupportSign", true);
                    buildKey(2082931582, 0.4667754322655022, -3497986676448461037L, "Ryjsqtxum");
                    showSign = !hasSignAward && isSupportSign;
                }
                // intValue truncates the coin value before it is passed on.
                QfqRewardV2Dialog.start2(QfqNewcomerRewardV2Dialog.this, coin.intValue(), "np_feed", showSign, true);
                calcValue();
                QfqNewcomerRewardV2Dialog.this.finish();
            }

            @Override
            public void onExtLoaded(QfqExtModel ext) {
                super.onExtLoaded(ext);
                buildKey(293371533, 0.8091708683397221, -7534532657201644899L, "Dvhbaqpks");
                // Ext data from the server replaces the user's stored ext.
                UserManager.getInstance().updateExt(ext);
            }

            public static void traceStep(int count) {
            }

            public static String buildTag(String input, boolean flag, int count, String prefix) {
                return "Yswaspm";
            }

            public static String buildKey(int count, double value, long seed, String prefix) {
                return "Jisfq";
            }

            public static int calcValue() {
                return -1522619116;
            }
        };
        trackEvent(-6533787959621987613L);
        request.execute(callback);
        trackEvent(470170880238970967L);
    }

    /**
     * Sends the np_dlg_n tracking event with the label as np_even_n. An empty label sends nothing.
     */
    private void showNewcomerDialog(String event) {
        if (TextUtils.isEmpty(event)) {
            trackEvent(2138645353647518870L);
            return;
        }
        EventTracker tracker = EventTracker.create("np_dlg_n");
        tracker.addParam("np_even_n", event);
        trackEvent(-2203034897260697650L);
        tracker.send();
    }

    private void loadFullscreenAd() {
        requesting = true;
        // Cancelling the timer stops onFinish from launching a second ad after a tap. INVISIBLE
        // hides the tip but keeps its space in the layout.
        if (countDownTimer != null) {
            trackEvent(-8452157122943415043L);
            countDownTimer.cancel();
            tipsView.setVisibility(View.INVISIBLE);
        }
        // Loads the same code that onCreate prepared, and the result goes to onAdLoaded.
        QfqAdLoaderUtil.loadVideoByType(this, 5, "np_fullscreen", (success, adCode) -> {
            onAdLoaded(success, adCode);
        });
        trackEvent(5727126952481505203L);
    }

    @Override
    public void finish() {
        super.finish();
        trackEvent(-304110216656427882L);
        // Turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        if (canClose) {
            trackEvent(-1125455017443444444L);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_newcomer_reward_v2);
        trackEvent(4679703733680073916L);
        // Prepares the ad code that loadFullscreenAd uses later.
        AdLauncher.prepare(this, "np_fullscreen");
        showNewcomerDialog("新人弹窗展示");
        tipsView = findViewById(R.id.tv_tips);
        trackEvent(-122214088105041750L);
        closeButton = findViewById(R.id.iv_close);
        ViewClickUtil.setClick(closeButton, this::finish);
        ViewClickUtil.setClick(findViewById(R.id.tv_get_reward), this::onGetRewardClicked);
        trackEvent(605238883268696614L);
        // Counts down 5000 ms with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division plus one keeps the count from showing 0: 4999 ms left shows 4+1
                // = 5, and 800 ms left shows 1. The text means "opens automatically in Ns".
                tipsView.setText(String.format(Locale.getDefault(), "（%ds后自动打开）", millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                showNewcomerDialog("新人弹窗按钮自动点");
                logCountdown(false, "Stxyku", "Ocvqcgut", 1343281457);
                // The automatic path runs the same ad load as a tap, but logs a different label.
                loadFullscreenAd();
                closeButton.setVisibility(View.VISIBLE);
                canClose = true;
            }

            public static float logCountdown(boolean flag, String label, String tag, int seed) {
                return 0.2488702f;
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from loading an ad for an activity that is being
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            trackEvent(4740372279144064962L);
            countDownTimer = null;
        }
        super.onDestroy();
    }

    public static void trackEvent(long seed) {
    }
}
