/*
 * Shows the newcomer reward prompt and claims the first-award bonus through a rewarded video. A
 * five-second CountDownTimer updates the tip and then starts the video itself, shows the close
 * button and allows Back; tapping claim starts the video sooner. On a successful ad the
 * first-award request runs. Its "coin" opens QfqRewardV2Dialog, which is told through its last
 * argument whether closing it should lead on to the check-in prompt.
 */
package vip.qqf.component.reward;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.lib.common.tool.activity.base.QfqBaseActivity;

import java.util.Locale;
import java.util.Map;

import app.lib.common.ui.statusbar.StatusBarHelper;

import app.util.ToastUtil;
import app.util.ApiRequest;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import ran4.blxg1.vyvoyupbspwevl.reward.RewardNavigator;
import vip.qqf.common.EventTracker;
import vip.qqf.common.util.ViewClickUtil;

import vip.qqf.component.R;
import app.ad.QfqAdLoaderUtil;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;

public class QfqNewcomerRewardV2Dialog extends QfqBaseActivity {

    public TextView tipsView;
    public ImageView closeButton;
    public CountDownTimer countDownTimer; // 自动点击计时器
    public boolean loading;               // 是否正在请求广告
    /**
     * Only the timer's onFinish sets this. If the user taps claim first, loadVideo cancels the
     * timer, so Back stays ignored and only the close button can dismiss the screen.
     */
    public boolean backAllowed;           // 是否允许返回键关闭（倒计时结束后允许）

    @Override
    public void onBackPressed() {
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_newcomer_reward_v2);
        reportEvent("新人弹窗展示");

        tipsView = findViewById(R.id.tv_tips);

        // 关闭按钮
        closeButton = findViewById(R.id.iv_close);
        ViewClickUtil.setOnClick(closeButton, this::finish);

        // 领取按钮（正常点击）
        ViewClickUtil.setOnClick(findViewById(R.id.tv_get_reward), () -> onRewardClicked());

        // 创建5秒倒计时（自动点击领取按钮）
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 每秒更新提示文字（显示剩余秒数）
                long seconds = millisUntilFinished / 1000 + 1;
                tipsView.setText(String.format(Locale.getDefault(), "（%ds后自动打开）", seconds));
            }

            @Override
            public void onFinish() {
                // 倒计时结束：模拟点击领取按钮
                reportEvent("新人弹窗按钮自动点");
                loadVideo();
                closeButton.setVisibility(View.VISIBLE);
                backAllowed = true; // 允许返回关闭
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        //取消倒计时
        if (countDownTimer != null) {
            // Stops onTick and onFinish from touching views or starting an ad after destruction.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);//去除切换过渡动画
    }

    // 点击领取后观看广告
    private void onRewardClicked() {
        // Blocks repeat taps between loadVideo setting loading and onAdResult clearing it.
        if (loading)
            return;
        reportEvent("新人弹窗按钮点击");
        loadVideo();
    }

    public final void loadVideo() {
        loading = true;
        if (countDownTimer != null) {
            // The timer is cancelled but not nulled, so this check stays true on later calls;
            // hiding the tip removes the frozen countdown text.
            countDownTimer.cancel();
            tipsView.setVisibility(View.INVISIBLE);
        }
        QfqAdLoaderUtil.loadVideoByType(this, 4, "np_reward", (result, code) -> {
            onAdResult(result, code);
        });
    }

    private void onAdResult(boolean success, String code) {
        if (!success) {
            // A failed ad shows the close button so the user can leave; loading is cleared either
            // way.
            closeButton.setVisibility(View.VISIBLE);
        } else {
            requestFirstAward();
        }
        loading = false;
    }

    public final void requestFirstAward() {
        ApiRequest
            .create(RewardNavigator.getBaseUrl(), "api/hong-bao-withdraw/first-award")
            .execute(new ApiRequest.ApiCallback<Map<String, Double>>(Map.class) {
                @Override
                public void onError(String message) {
                    super.onError(message);
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(QfqNewcomerRewardV2Dialog.this, message);
                    }
                }

                @SuppressWarnings("ConstantConditions")
                @Override
                public void onSuccess(Map<String, Double> data) {
                    super.onSuccess(data);
                    Double coin = data.get("coin");
                    // A missing "coin" keeps this screen open. A coin below 1, such as 0.6,
                    // becomes 0, which launchRewardDialog ignores, but this screen still finishes.
                    if (coin == null)
                        return;
                    Intent intent = QfqNewcomerRewardV2Dialog.this.getIntent();
                    boolean isFromSign = false;
                    if (intent != null) {
                        // Both extras default to true. isFromSign is true only when isSupportSign
                        // is absent or true and hasSignAward is explicitly false. With no extras
                        // at all, notSigned is false, so the result is false. isSupportSign=false
                        // forces false whatever hasSignAward holds.
                        boolean notSigned = !intent.getBooleanExtra("hasSignAward", true);
                        if (intent.getBooleanExtra("isSupportSign", true)) {
                            isFromSign = notSigned;
                        }
                    }
                    // isFromSign is passed as isFromNewcomer, which decides whether closing the
                    // reward dialog opens the check-in prompt.
                    QfqRewardV2Dialog.launchRewardDialog(QfqNewcomerRewardV2Dialog.this, coin.intValue(), "np_feed", isFromSign);
                    QfqNewcomerRewardV2Dialog.this.finish();
                }

                @Override
                public void onExtData(QfqExtModel model) {
                    super.onExtData(model);
                    UserManager.getInstance().updateExt(model);
                }
            });
    }

    public final void reportEvent(String event) {
        // Empty names are skipped. Others go under page "np_dlg_n" with key "np_even_n", matching
        // the newcomer show event of QfqRewardV2Dialog.
        if (TextUtils.isEmpty(event))
            return;
        EventTracker reporter = EventTracker.create("np_dlg_n");
        reporter.put("np_even_n", event);
        reporter.report();
    }
}
