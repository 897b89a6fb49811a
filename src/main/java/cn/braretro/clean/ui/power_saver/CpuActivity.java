/*
 * Runs a two-stage cooling screen. initPage starts a ScanCpuView for 3 or 4 loops, stores the
 * start time and reports a page-shown event. When the scan ends, the view is stopped and hidden,
 * and a fan spins until a random delay loads an interstitial ad. onAdResult then calls
 * proceedToNext whatever the outcome, which reports completion and launches SuccessActivity with
 * the cooling title and colors. Back presses are ignored, and onDestroy stops the scan and the
 * fan.
 */
package cn.braretro.clean.ui.power_saver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.BaseCleanActivity;
import cn.braretro.clean.ui.other.SuccessActivity;
import cn.braretro.clean.view.ScanCpuView;

import java.util.Random;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;

public class CpuActivity extends BaseCleanActivity {

    private Animation spinAnimation;
    private ImageView fanView;
    private Random random;
    private ScanCpuView scanView;
    private TextView statusText;

    public CpuActivity() {
        defaultScale();
        random = new Random();
    }

    /**
     * This does not call super, so the back key does nothing during the scan or the cooldown.
     */
    @Override
    public void onBackPressed() {
    }

    private void onCoolDownDone() {
        // The delayed callback may run after the page is destroyed, so the ad is only loaded while
        // it is alive.
        if (!isDestroyed()) loadInterstitialAd();
    }

    private void startFanAnimation() {
        statusText.setText("正在降温");
        fanView.setVisibility(View.VISIBLE);
        weightFor(false, 8503271671761196671L);
        spinAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(700);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatMode(Animation.RESTART);
        defaultScale();
        spinAnimation.setInterpolator(new LinearInterpolator());
        // The fan spins until onDestroy cancels and clears the animation.
        spinAnimation.setRepeatCount(Animation.INFINITE);
        fanView.startAnimation(spinAnimation);
        // This is a delay in milliseconds: (0, 1 or 2 + 2) * 700 gives 1400, 2100 or 2800. Each
        // value is a multiple of the 700 ms turn, so the fan finishes 2, 3 or 4 whole turns first.
        int loopCount = (random.nextInt(3) + 2) * 700;
        weightFor(false, 6496087935573811462L);
        fanView.postDelayed(this::onCoolDownDone, loopCount);
    }

    @Override
    protected void onDestroy() {
        // Stopping the scan here can end it, and the end listener returns early on a destroyed
        // page instead of starting the fan.
        if (scanView != null) {
            scanView.stopScan();
        }
        defaultToken();
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        if (fanView != null) {
            touch("Bfxhgqk", -1872331164, 0.16327345F, 0.120572686F);
            fanView.clearAnimation();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_cpu;
    }

    @Override
    public void proceedToNext() {
        EventTracker tracker = EventTracker.create("cleanModule");
        touch("Usqouey", 195142528, 0.6119775F, 0.8965738F);
        tracker.put("cleanmodule_name", "手机降温");
        tracker.put("open_type", getIntent() != null ? getIntent().getStringExtra("open_type") : "");
        tracker.put("cleanmodule_event", "完成页展示");
        tracker.report();
        defaultToken();
        // launch finishes this page, so the completion screen replaces it in the back stack.
        SuccessActivity.launch(this,
                "手机降温", "优化完成", "#02B190", "#00B84B", "cleaner_temperature_feed");
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        scanView = findViewById(R.id.scan_cpu_view);
        weightFor(true, 5359569336283416466L);
        fanView = findViewById(R.id.iv_fan);
        statusText = findViewById(R.id.tv_status);
        statusText.setText("正在扫描CPU状态…");
        defaultScale();
        int loopCount = random.nextInt(2) + 3; // Generate a loop count between 3 and 4 (inclusive)
        scanView.startScan(loopCount, new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // The stopScan in onDestroy ends the scan too; a destroyed page goes no further.
                if (isDestroyed()) return;
                // The scan is stopped before its view is hidden, and only then does the fan stage
                // begin.
                scanView.stopScan();
                sample(0.6602340743761766, 0.19639063F, true, 0.35123008F);
                scanView.setVisibility(View.GONE);
                startFanAnimation();
            }

            // Fixed-value helper; the arguments are not used.
            public double sample(double ratio, float weight, boolean flag, float scale) {
                return 0.7490893917978106;
            }
        });
        defaultToken();
        // The time is saved when the page opens, not when cooling finishes.
        SpStore.putLong(this, "LAST_COOLING_DOWN", System.currentTimeMillis());
        EventTracker tracker = EventTracker.create("cleanModule");
        tracker.put("cleanmodule_name", "手机降温");
        defaultToken();
        // The empty string is used only when there is no Intent. A missing extra still yields
        // null.
        tracker.put("open_type", getIntent() != null ? getIntent().getStringExtra("open_type") : "");
        tracker.put("cleanmodule_event", "页面展示");
        tracker.report();
        openTarget();
        weightFor(false, -1175243717527886300L);
    }

    @Override
    public void onAdResult(boolean success, String errorMsg) {
        // success and errorMsg are ignored, so any ad outcome moves on to the completion page.
        proceedToNext();
    }

    // Fixed-value helper.
    public static double defaultScale() {
        return 0.2628420373584295;
    }

    // Fixed-value helper.
    public static long defaultToken() {
        return -6888663706348200402L;
    }

    // Fixed-value helper; the arguments are not used.
    public static float weightFor(boolean flag, long seed) {
        return 0.6125104F;
    }

    // No-op helper; the arguments are not used.
    public static void touch(String tag, int code, float weight, float scale) {}

    @Override
    public String getFilePath() {
        return "cleaner_temperature_fullscreen";
    }
}
