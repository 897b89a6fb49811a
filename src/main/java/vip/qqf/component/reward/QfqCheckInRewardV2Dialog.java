/*
 * Shows a check-in reward prompt that leads to a rewarded video and then a reward dialog. A
 * five-second CountDownTimer updates the tip each second. When it finishes, it starts the video
 * itself, shows the close button and allows Back. Tapping claim starts the video sooner. A
 * successful ad passes its code to the sign-award request, and the returned "coin" opens
 * QfqRewardV2Dialog before this screen finishes.
 */
package vip.qqf.component.reward;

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

public class QfqCheckInRewardV2Dialog extends QfqBaseActivity {

    public ImageView closeButton;         // 关闭按钮
    public TextView tipsView;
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
        setContentView(R.layout.activity_qfq_check_in_reward_v2);
        reportEvent("签到弹窗展示");

        tipsView = findViewById(R.id.tv_tips);

        // 关闭按钮
        closeButton = findViewById(R.id.iv_close);
        ViewClickUtil.setOnClick(closeButton, this::finish);

        // 领取按钮（正常点击）
        ViewClickUtil.setOnClick(findViewById(R.id.iv_get_reward), () -> onRewardClicked());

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
                reportEvent("签到弹窗按钮自动点");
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
            // Cancelling stops onTick and onFinish from touching views or starting an ad after the
            // screen is destroyed.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so the exit animation is dropped on every close path,
        // including the close button and a successful claim.
        overridePendingTransition(0, 0);//去除切换过渡动画
    }

    // 点击领取后观看广告
    private void onRewardClicked() {
        // Blocks repeat taps while a video is loading; loadVideo sets the flag and onAdResult
        // clears it.
        if (loading)
            return;
        reportEvent("签到弹窗按钮点击");
        loadVideo();
    }

    public final void loadVideo() {
        loading = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            tipsView.setVisibility(View.INVISIBLE);
        }
        QfqAdLoaderUtil.loadVideoByType(this, 5, "checkin_RP_fullscreen", (result, code) -> {
            onAdResult(result, code);
        });
    }

    private void onAdResult(boolean success, String code) {
        if (!success) {
            // A failed ad shows the close button so the user can leave. loading is cleared in both
            // branches, so the claim button works again afterwards.
            closeButton.setVisibility(View.VISIBLE);
        } else {
            requestReward(code);
        }
        loading = false;
    }

    public final void requestReward(String adCode) {
        ApiRequest request = ApiRequest.create(RewardNavigator.getBaseUrl(), "api/hong-bao-withdraw/sign-award");
        request.addParam("adcode", adCode);
        request.execute(new ApiRequest.ApiCallback<Map<String, Double>>(Map.class) {
            @Override
            public void onError(String message) {
                super.onError(message);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(QfqCheckInRewardV2Dialog.this, message);
                }
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onSuccess(Map<String, Double> data) {
                super.onSuccess(data);
                Double coin = data.get("coin");
                // A response without "coin" leaves this screen open. A coin of 0.6 becomes 0
                // through intValue, and launchRewardDialog ignores counts of 0 or less, so no
                // reward dialog opens, yet this screen still finishes.
                if (coin == null)
                    return;
                QfqRewardV2Dialog.launchRewardDialog(QfqCheckInRewardV2Dialog.this, coin.intValue(), "checkin_multiple_feed", false);
                QfqCheckInRewardV2Dialog.this.finish();
            }

            @Override
            public void onExtData(QfqExtModel model) {
                super.onExtData(model);
                UserManager.getInstance().updateExt(model);
            }
        });
    }

    public final void reportEvent(String event) {
        // Empty names are skipped. Others are reported under page "sign_dlg_n" with key
        // "sign_even_n", the same names QfqRewardV2Dialog uses for its non-newcomer show event.
        if (TextUtils.isEmpty(event))
            return;
        EventTracker reporter = EventTracker.create("sign_dlg_n");
        reporter.put("sign_even_n", event);
        reporter.report();
    }
}
