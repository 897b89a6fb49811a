/*
 * Shows a granted reward above a feed ad: the count flickers through random numbers for one second
 * before settling on the real value. launchRewardDialog packs the count, feed ad code and newcomer
 * flag into extras, which onCreate, the animation, the show event and closeDialog read back. The
 * close button and Back stay inactive for five seconds until enableClose runs, while the OK button
 * can close at once. Closing either opens the check-in prompt for the newcomer flow or reports the
 * close to RewardNavigator.
 */
package vip.qqf.component.reward;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.lib.common.tool.activity.base.QfqBaseActivity;

import java.util.Random;

import app.lib.common.ui.statusbar.StatusBarHelper;

import ran4.blxg1.vyvoyupbspwevl.reward.RewardNavigator;
import vip.qqf.common.EventTracker;
import vip.qqf.common.util.ViewClickUtil;

import vip.qqf.component.R;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFeedAdView;

public class QfqRewardV2Dialog extends QfqBaseActivity {

    /**
     * @param context         上下文
     * @param rewardCount     需要显示的奖励数量必须大于0
     * @param adCode          信息流的源ID
     * @param isFromNewcomer  关闭后是否打开签到弹窗
     */
    public static void launchRewardDialog(Context context, int rewardCount, String adCode, boolean isFromNewcomer) {
        // Nothing starts for a null context or a count of 0 or less, so a caller passing a coin
        // truncated from below 1 gets no dialog.
        if (context == null || rewardCount <= 0) {
            return;
        }
        Intent intent = new Intent(context, QfqRewardV2Dialog.class);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("REWARD_COUNT", rewardCount);
        intent.putExtra("FEED_CODE", adCode);
        intent.putExtra("IS_FROM_NEWCOMER", isFromNewcomer);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public View rewardContent;
    public TextView rewardText;
    public ImageView closeButton;
    /**
     * Only enableClose sets this; until then onBackPressed ignores Back.
     */
    public boolean closeEnabled;

    public final Random random = new Random();
    /**
     * Ten to the power of the real value's digit count, used as the exclusive upper bound for
     * random values during the animation.
     */
    public int digitRange;
    public ValueAnimator animator;

    @Override
    public void onBackPressed() {
        if (closeEnabled) {
            closeDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_reward_v2);
        reportShowEvent();

        closeButton = findViewById(R.id.iv_close);
        ViewClickUtil.setOnClick(closeButton, this::closeDialog);

        // The OK button closes immediately, without the five-second wait that applies to the close
        // button and Back.
        ViewClickUtil.setOnClick(findViewById(R.id.tv_ok), this::closeDialog);
        // 延迟5秒显示关闭按钮
        closeButton.postDelayed(this::enableClose, 5000L);

        rewardContent = findViewById(R.id.ll_reward_content);
        rewardText = findViewById(R.id.tv_reward);

        // 展示信息流
        QfqFeedAdView feedView = findViewById(R.id.feed_view);
        Intent intent = getIntent();
        if (intent != null) {
            feedView.setAdCode(intent.getStringExtra("FEED_CODE"));
        }

        // rewardContent stays hidden until this delayed call reveals it.
        rewardContent.postDelayed(this::startCountAnimation, 500L);
    }

    @Override
    public void onDestroy() {
        if (animator != null && animator.isRunning()) {
            // Cancelling stops the update listener from writing to rewardText after destruction.
            animator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 展示上报埋点
     */
    public final void reportShowEvent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String pageCode;
        String eventCode;
        String eventValue;
        // The flag defaults to false, so a missing flag reports the check-in variant under the
        // same page and key that QfqCheckInRewardV2Dialog uses.
        if (intent.getBooleanExtra("IS_FROM_NEWCOMER", false)) {
            pageCode = "np_dlg_n";
            eventCode = "np_even_n";
            eventValue = "新人奖励弹窗展示";
        } else {
            pageCode = "sign_dlg_n";
            eventCode = "sign_even_n";
            eventValue = "签到成功弹窗展示";
        }
        EventTracker reporter = EventTracker.create(pageCode);
        reporter.put(eventCode, eventValue);
        reporter.report();
    }

    /**
     * 开始做数字动画
     */
    public final void startCountAnimation() {
        // The visibility check makes this run only once, and not after destroy. Content is made
        // visible before the extras are checked, so a missing count still shows the content, just
        // without the animation.
        if (isDestroyed() || rewardContent.getVisibility() == View.VISIBLE) {
            return;
        }
        rewardContent.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int rewardCount = intent.getIntExtra("REWARD_COUNT", 0);
        if (rewardCount <= 0) {
            return;
        }
        String rewardCountStr = String.valueOf(rewardCount);
        // The width is fixed to the final number's measured width plus 10 px, so the view does not
        // resize as random values of other lengths flicker past.
        int tvWidth = (int) (rewardText.getPaint().measureText(rewardCountStr) + 10.0f);
        int digitSize = rewardCountStr.length();
        digitRange = 1;
        // For 358 the string has 3 digits, so digitRange becomes 1000 and random values run from 0
        // to 999, never with more digits than the real value.
        for (int i = 0; i < digitSize; i++) {
            digitRange *= 10;
        }
        rewardText.setWidth(tvWidth);
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1000L);
        animator.addUpdateListener(animation -> updateRandomText(rewardCountStr, animation));
        animator.start();
    }

    /**
     * 给数字设置随机值
     *
     * @param rewardCountStr 真实的值
     * @param animation      动画控制
     */
    private void updateRandomText(String rewardCountStr, ValueAnimator animation) {
        int value = random.nextInt(digitRange);
        String valueStr = String.valueOf(value);
        rewardText.setText(valueStr);
        // Each frame shows a fresh random number; only the last frame, at fraction exactly 1.0,
        // replaces it with the real count.
        if (Float.compare(animation.getAnimatedFraction(), 1.0f) == 0) {
            rewardText.setText(rewardCountStr);
        }
    }

    /**
     * 延迟时间达成后，这里执行
     */
    private void enableClose() {
        // Enables Back and shows the close button, both held back for the first five seconds.
        closeEnabled = true;
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭弹窗
     */
    public final void closeDialog() {
        Intent intent = getIntent();
        // The newcomer flow opens the check-in dialog instead of calling
        // RewardNavigator.onRewardDialogClosed.
        if (intent != null && intent.getBooleanExtra("IS_FROM_NEWCOMER", false)) {
            RewardNavigator.startActivity(this, new Intent(this, QfqCheckInRewardV2Dialog.class));
            finish();
            return;
        }
        // Closes outside the newcomer flow hand off to RewardNavigator before the activity
        // finishes.
        RewardNavigator.onRewardDialogClosed(this);
        finish();
    }
}
