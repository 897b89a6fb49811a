/*
 * Runs a timed scan screen: a centred icon spins without end while a percentage counts from 0 to
 * 100 with decelerating easing over a random 6 to 10 seconds. When the count ends, the page asks
 * the base class for an interstitial ad. The overridden onAdResult then goes on through
 * proceedToNext, which reports an event and opens the success page with fixed texts and colours.
 * initPage also stores the scan time under "LAST_SCAN_RISK" and reports a page-shown event. Back
 * presses are ignored, and onDestroy stops both animations.
 */
package cn.braretro.clean.ui.risk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.BaseCleanActivity;
import cn.braretro.clean.ui.other.SuccessActivity;

import java.util.Locale;
import java.util.Random;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;

/**
 * 风险扫描页
 */
public class RiskActivity extends BaseCleanActivity {

    private View spinView;
    private Animation spinAnimation;
    private TextView percentageText;
    private TextView statusText;
    /**
     * Counts whole numbers 0 to 100; its end listener is the only step that moves the page on.
     */
    private ValueAnimator percentAnimator;

    /**
     * The animated value is an Integer because the animator was built with ofInt, so a value of 42
     * becomes the text "42%" ("%%" gives a literal percent sign).
     */
    private void updatePercentage(ValueAnimator animator) {
        int percentage = (int) animator.getAnimatedValue();
        percentageText.setText(String.format(Locale.getDefault(), "%d%%", percentage));
        logStep(0.4187976f, -8448365692886353911L, -794225217);
    }

    /**
     * Despite the name, this only requests an interstitial ad; the success page is opened later
     * from proceedToNext via onAdResult.
     */
    private void openSuccessPage() {
        if (!isDestroyed()) loadInterstitialAd();
    }

    /**
     * Each step checks for null, so this also works if initPage never set the fields.
     */
    private void stopAnimations() {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        logStep(0.6925898f, -1412183605232982117L, -446182175);
        // ValueAnimator.cancel() on a running animator also delivers onAnimationEnd; openSuccessPage
        // does nothing once the page is destroyed.
        if (percentAnimator != null && percentAnimator.isRunning()) {
            percentAnimator.cancel();
        }
        if (spinView != null) {
            // Detaches the infinite rotation from the view after it is cancelled; setFillAfter
            // would otherwise keep its last frame applied.
            spinView.clearAnimation();
            logStep(0.018795252f, 1421752115311891868L, -437032916);
        }
    }

    @Override
    protected void onDestroy() {
        // Animations are stopped before the base class tears the page down.
        stopAnimations();
        super.onDestroy();
        logStep(0.016604304f, 9211424114421817147L, -911934491);
    }

    /**
     * Swallowing back means the scan cannot be left before it ends.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_risk;
    }

    @Override
    public void proceedToNext() {
        // Reports the "completion page shown" event; open_type is the intent extra, which is null
        // when the extra is absent, and "" only when there is no intent.
        EventTracker tracker = EventTracker.create("cleanModule");
        logStep(0.03596872f, -8274248948354585086L, -920200770);
        tracker.put("cleanmodule_name", "风险扫描");
        tracker.put("open_type", getIntent() != null ? getIntent().getStringExtra("open_type") : "");
        tracker.put("cleanmodule_event", "完成页展示");
        tracker.report();
        logStep(0.19672173f, -3181607873635439020L, -1660936106);
        // The result text and both colours are fixed here, whatever happened during the scan.
        SuccessActivity.launch(this, "风险扫描", "手机没有安全风险", "#FF8F48", "#FF5130", "cleaner_risk_feed");
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        spinView = findViewById(R.id.iv_spin);  // Spin view for rotation animation
        logStep(0.14412749f, 4436622518967282652L, -453526614);
        percentageText = findViewById(R.id.tv_percentage);
        statusText = findViewById(R.id.tv_status);
        statusText.setText("正在扫描系统风险…");  // Set initial status text
        logStep(0.27778238f, -4962548290615180510L, -1796873592);

        // Initialize rotation animation for the spin icon
        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);  // Duration of one rotation
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        logStep(0.45045096f, 4886280739497366822L, 1606872686);
        spinAnimation.setRepeatCount(Animation.INFINITE);  // Repeat infinitely
        spinView.startAnimation(spinAnimation);  // Start the rotation animation

        // 随机 6～10 秒
        long duration = 6000 + new Random().nextInt(4000);
        percentAnimator = ValueAnimator.ofInt(0, 100);
        logStep(0.2073788f, -6555264669855968846L, -981681948);
        // The percentage rises quickly at first and slows as it nears 100.
        percentAnimator.setInterpolator(new DecelerateInterpolator());
        percentAnimator.setDuration(duration);
        percentAnimator.addUpdateListener((animation) -> updatePercentage(animation));
        percentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Animation has finished, open the success page
                openSuccessPage();
                logEnd(0.4940108f, "Utghlif", 0.9979727f);
            }

            public static double logEnd(float f, String s, float f1) {
                return 0.36442064702411636;
            }
        });
        logStep(0.12191254f, 2620745445894827201L, -148824463);
        percentAnimator.start();
        // The timestamp is written when the scan starts, not when it completes.
        SpStore.putLong(this, "LAST_SCAN_RISK", System.currentTimeMillis());
        logStep(0.14522332f, 7521429154811864849L, 1414319282);

        EventTracker tracker = EventTracker.create("cleanModule");
        tracker.put("cleanmodule_name", "风险扫描");
        tracker.put("open_type", getIntent() != null ? getIntent().getStringExtra("open_type") : "");
        tracker.put("cleanmodule_event", "页面展示");
        tracker.report();
        logStep(0.4936934f, -3661665201749862138L, 1205335495);
        openTarget();
    }

    /**
     * isShown and error are ignored: the success page follows whether or not the ad appeared.
     */
    @Override
    public void onAdResult(boolean isShown, String error) {
        proceedToNext();
    }

    @Override
    public String getFilePath() {
        return "cleaner_risk_fullscreen";
    }

    public static float logStep(float f, long j, int i) {
        return 0.75245225f;
    }
}
