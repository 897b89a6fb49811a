/*
 * Shows the newcomer reward pop-up. It reads the first-reward coin count from the home settings,
 * shows it as yuan or coins, loads a feed ad beneath it, and returns the shown amount and unit to
 * the caller as an OK result. The dialog closes through its action button or, when the settings
 * enable it, through a three-second countdown that claims automatically. Both claim paths record a
 * tracking event first.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.core.main.R;
import app.ad.QfqAdLoaderUtil;
import app.ad.FeedAdCallback;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqHomeSettingModel;
import app.util.ActivityHelper;
import app.util.DensityUtil;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;

public class QfqNewcomerRewardDialog extends AppCompatActivity {
    private TextView actionText;

    private QfqHomeSettingModel settingModel;

    private final Handler handler = new Handler();

    private ViewGroup adContainer;
    /**
     * True on the first showing recorded in SpStore and false on every later one; it is sent with
     * each tracked event.
     */
    private boolean isFirstShow;

    private void saveNewcomerRecord(int gold, String event) {
        EventTracker tracker = EventTracker.create("npWindows");
        tracker.put("gold_number", gold);  //金币数
        tracker.put("first_time", isFirstShow);  //首次或重复 Boolean
        tracker.put("np_event", event);
        tracker.commit();
    }

    /**
     * Relies on settingModel, which onCreate has already checked for null before any path here can
     * run. The caller reads "count" as a float and "unit" as a string.
     */
    private void finishWithResult(boolean isAuto, float amountF, String unit) {
        saveNewcomerRecord(settingModel.getFirstReward(), isAuto ? "按钮自动点击触发" : "新人礼按钮点击");

        Intent intent = new Intent();
        intent.putExtra("count", amountF);
        intent.putExtra("unit", unit);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void onActionClick(float amountF, String unit, View v) {
        // Cancels the pending countdown tick so a manual tap can't be followed by the automatic
        // claim.
        handler.removeCallbacksAndMessages(null);
        finishWithResult(false, amountF, unit);
    }

    /**
     * Left empty so Back doesn't close the dialog; only the button or the countdown can.
     */
    @Override
    public void onBackPressed() {

    }

    private void onCountdownTick(float amountF, String unit, int countdown) {
        startCountdown(amountF, unit, countdown - 1);
    }

    /**
     * Counts down through repeated posts: 3 shows "(3s)", a tick one second later shows 2, then 1,
     * and the tick that reaches 0 resets the label and claims as automatic, about three seconds
     * after the start.
     */
    private void startCountdown(float amountF, String unit, int countdown) {
        if (countdown == 0) {
            actionText.setText("领 取 奖 励");
            finishWithResult(true, amountF, unit);
            return;
        }
        actionText.setText(String.format(Locale.getDefault(), "领 取 奖 励(%ds)", countdown));
        handler.postDelayed(() -> onCountdownTick(amountF, unit, countdown), 1000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.setStatusBarStyle(this, Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_newcomer_reward);

        settingModel = UserManager.getInstance().getHomeSettingLiveData().getValue();
        if (settingModel == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        //首次进入or重复
        isFirstShow = SpStore.getBoolean(QfqNewcomerRewardDialog.this, "is_first_show_newcomer_reward_dialog", true);
        // The flag defaults to true when the key is absent and is then stored as false, so only
        // the first showing ever counts as first.
        if (isFirstShow) {
            SpStore.putBoolean(QfqNewcomerRewardDialog.this, "is_first_show_newcomer_reward_dialog", false);
        }

        // Logs the showing before the user makes any choice; the claim is logged separately in
        // finishWithResult.
        saveNewcomerRecord(settingModel.getFirstReward(), "新人礼弹窗展示");

        adContainer = findViewById(R.id.ad_container);
        // The ad width is the screen width minus 76 dp; the white background is applied only once
        // an ad actually shows.
        QfqAdLoaderUtil.loadFeed(this,
                adContainer,
                DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 76.0F),
                0,
                "np_feed",
                new FeedAdCallback() {
                    @Override
                    public void onAdShow() {
                        super.onAdShow();
                        adContainer.setBackgroundResource(R.drawable.qfq_shape_dialog_white_bg);
                    }
                });

        TextView contentText = findViewById(R.id.tv_content);
        int coin = settingModel.getFirstReward();
        float amountF = 0;
        String unit;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Above 10000 coins the amount is shown in yuan at 10000 coins per yuan, so 25000 shows as
        // "2.5元", while exactly 10000 stays "10000金币".
        if (coin > 10000) {
            amountF = coin / 10000.0f;
            unit = "元";
            builder
                    .append(String.format(Locale.getDefault(), "%.1f", amountF))
                    .append(unit, new RelativeSizeSpan(0.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            amountF = coin;
            unit = "金币";
            builder
                    .append(String.format(Locale.getDefault(), "%d", (int) amountF))
                    .append(unit, new RelativeSizeSpan(0.5f), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        contentText.setText(builder);
        actionText = findViewById(R.id.tv_action);
        // Final copies for the lambda, so a tap returns the same amount and unit as the countdown.
        float finalAmountF = amountF;
        String finalUnit = unit;
        findViewById(R.id.ll_action).setOnClickListener(v -> onActionClick(finalAmountF, finalUnit, v));

        // Without the auto setting, the dialog waits for a tap with no time limit.
        if (settingModel.isAutoGetVideo()) {
            startCountdown(amountF, unit, 3);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the auto countdown, so a destroyed dialog reports and sets no result.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
