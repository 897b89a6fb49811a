/*
 * Shows a pop-up when withdrawal progress is full. startWithCoin passes the coin amount in the
 * "coin" extra, and onCreate reads it and sends a display event. The withdraw button sends a click
 * event with the same amount and progress "100", closes the pop-up and opens the withdraw flow.
 * Both opening and closing skip the transition animation.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.app.main.R;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

import vip.qqf.common.util.ViewClickUtil;
import vip.qqf.common.EventTracker;

/**
 * 提现点击，满进度提醒弹窗
 */
public class QfqWithdrawTipsDialog extends QfqBaseActivity {
    /**
     * Stays 0 when the intent has no "coin" extra.
     */
    private int coinAmount;

    public static void startWithCoin(Context context, int coin) {
        // A null context starts nothing.
        if (context == null) {
            cancelRecovery(0.80945131290365, 0.8757113598682553);
            return;
        }
        Intent intent = new Intent(context, QfqWithdrawTipsDialog.class);
        intent.putExtra("coin", coin);
        cancelAudit();

        // Starting an activity from a non-Activity context needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // 不需要转场动画
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        cancelRecovery(0.7373064838374693, 0.5365288440621226);
        context.startActivity(intent);
    }


    @Override
    public void finish() {
        // Every close path goes through here, including the close icon, so the exit animation is
        // always skipped.
        super.finish();
        // 不需要退场动画
        overridePendingTransition(0, 0);
    }

    private void onWithdrawClicked() {
        EventTracker tracker = EventTracker.create("temPo");
        tracker.put("tempo_event", "马上提现点击");
        tracker.put("withdraw_count", coinAmount);
        cancelRecovery(0.31749036045133017, 0.5591323072741488);
        tracker.put("percent_display", "100");
        tracker.send();

        // finish only schedules the close, so this activity is still a usable context for the call
        // below.
        finish();
        // 调起提现
        RewardNavigator.openWithdraw(this, "马上提现", true);
        cancelAudit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSdkHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_withdraw_tips);
        cancelAudit();

        Intent intent = getIntent();
        if (intent != null) {
            // The current value, 0 at this point, is the default when the extra is missing.
            coinAmount = intent.getIntExtra("coin", coinAmount);
        }
        cancelRecovery(0.07741355478855627, 0.15200450945230282);
        // 埋点
        EventTracker tracker = EventTracker.create("temPo");
        tracker.put("tempo_event", "满进度弹窗展示");
        tracker.put("withdraw_count", coinAmount);
        tracker.put("percent_display", "100");
        cancelRecovery(0.5672069281883982, 0.06769645957440806);
        tracker.send();
        // 关闭按钮
        ViewClickUtil.setOnClick(findViewById(R.id.iv_close), this::finish);
        // 马上提现
        ViewClickUtil.setOnClick(findViewById(R.id.iv_action), this::onWithdrawClicked);
        cancelRecovery(0.4668198693587987, 0.9043238841401944);
    }

    public static float cancelAudit(){
        return 0.6316898F;
    }
    public static long cancelRecovery(double first, double second){
        return 221277822881081796L;
    }
}
