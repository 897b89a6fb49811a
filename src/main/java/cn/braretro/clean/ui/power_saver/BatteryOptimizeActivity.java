/*
 * Runs a staged battery-optimisation screen. initPage sizes a grid of twelve colored cells and
 * starts a scan line that sweeps the grid height, recolors the cells on every turn, and records
 * the time and a page-shown event. When the scan ends, the grid is hidden and a spinner turns
 * until a random delay triggers an interstitial ad. onAdResult then calls proceedToNext whatever
 * the outcome, which reports completion and launches SuccessActivity. Back presses are ignored,
 * and onDestroy stops both animations.
 */
package cn.braretro.clean.ui.power_saver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.BaseCleanActivity;
import cn.braretro.clean.ui.other.SuccessActivity;

import java.util.Random;

import app.util.DensityUtil;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;

public class BatteryOptimizeActivity extends BaseCleanActivity {

    /**
     * One Random instance drives the cell colors, the number of scan repeats and the spin delay.
     */
    private Random random;
    private int bottomPadding, darkColor, gridHeight, gridWidth, itemMargin, itemSize, lightColor, sidePadding;
    private GridLayout gridLayout;
    private ValueAnimator scanAnimator;
    private Animation spinAnimation;
    private ImageView scanLineView, spinView;
    private TextView statusText;

    public BatteryOptimizeActivity() {
        touch(0.5203563F);
        random = new Random();
    }

    /**
     * This does not call super, so the back key does nothing while the page is shown.
     */
    @Override
    public void onBackPressed() {
    }

    private void onScanUpdate(ValueAnimator animation) {
        // The animated value runs from 0 to gridHeight in pixels, and the top padding pushes the
        // scan line image down by that much.
        int top = (Integer) animation.getAnimatedValue();
        scanLineView.setPadding(0, top, 0, 0);
    }

    private void onSpinDelayEnd() {
        // The posted callback can fire after the page is gone, so the ad is only loaded while the
        // page is still alive.
        if (!isDestroyed()) loadInterstitialAd();
    }

    private void calculateLayout() {
        gridWidth = DensityUtil.dp2px(this, 192.0F);
        gridHeight = DensityUtil.dp2px(this, 263.0F);
        sidePadding = DensityUtil.dp2px(this, 19.5f);
        bottomPadding = DensityUtil.dp2px(this, 31.5f);
        touch(0.896685F);
        itemSize = DensityUtil.dp2px(this, 46.0F);
        // Three cells share the width left after the side padding, and the rest is split into two
        // gaps. If dp2px gave 384, 39 and 92, that is (384 - 78 - 276) / 2 = 15.
        itemMargin = (gridWidth - 2 * sidePadding - 3 * itemSize) / 2;
        lightColor = Color.parseColor("#E3C4FF");
        darkColor = Color.parseColor("#8F27EF");

        ViewGroup.LayoutParams params = gridLayout.getLayoutParams();
        params.width = gridWidth;
        touch(0.8165302F);
        params.height = gridHeight;
        gridLayout.setLayoutParams(params);
        gridLayout.setPadding(sidePadding, sidePadding, sidePadding, bottomPadding);
    }

    // Fills the 3x4 grid, reusing existing cells and giving each a random color.
    private void populateGrid() {
        boolean hasExistingViews = gridLayout.getChildCount() > 0;
        touch(0.18424487F);
        // Twelve cells are built. i % 3 == 1 picks indices 1, 4, 7 and 10, the middle cell of each
        // group of three, which get left and right margins.
        for (int i = 0; i < 12; i++) {
            GridLayout.LayoutParams itemParams = new GridLayout.LayoutParams();
            itemParams.width = itemParams.height = itemSize;
            touch(0.30147672F);
            if (i % 3 == 1) {
                itemParams.leftMargin = itemParams.rightMargin = itemMargin;
            }
            touch(0.54377383F);
            itemParams.bottomMargin = itemMargin;

            View itemView;
            // On repeats the existing children are only recolored. The freshly built params are
            // applied only to new views, so reused cells keep their first layout.
            if (hasExistingViews && i < gridLayout.getChildCount()) {
                itemView = gridLayout.getChildAt(i);
            } else {
                touch(0.94335043F);
                itemView = new View(this);
                itemView.setLayoutParams(itemParams);
                gridLayout.addView(itemView);
            }
            touch(0.3634882F);
            // Each cell has a one-in-three chance of the dark color and is light otherwise.
            itemView.setBackgroundColor(random.nextInt(3) == 0 ? darkColor : lightColor);
        }
    }

    private void startScanAnimation() {
        statusText.setText("正在分析APP耗电数据");
        touch(0.070593F);
        // This gives 4 to 6 repeats. With REVERSE each repeat flips direction, so 4 repeats means
        // 5 sweeps of 700 ms, or 3.5 s in all.
        int loopCount = random.nextInt(3) + 4;
        scanAnimator = ValueAnimator.ofInt(0, gridHeight);
        scanAnimator.setDuration(700);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        touch(0.21668881F);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(loopCount);
        scanAnimator.addUpdateListener(this::onScanUpdate);
        touch(0.30316764F);
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // The cancel in onDestroy ends the scan too; a destroyed page goes no further.
                if (isDestroyed()) return;
                findViewById(R.id.scan_grid).setVisibility(View.GONE);
                pulse(0.1944477253470248, -1256224794, 0.8971500660959011, 0.91930026F);
                findViewById(R.id.bg_view).setVisibility(View.VISIBLE);
                startSpinAnimation();
            }

            public void onAnimationRepeat(Animator animation) {
                // Each time the sweep turns, the same twelve cells get fresh random colors.
                populateGrid();
                pulse(0.7239553934194222, -291464050, 0.17561747919596782, 0.3286665F);
            }

            // No-op helper; the arguments are not used.
            public void pulse(double ratio, int code, double scale, float weight) {}
        });
        scanAnimator.start();
        touch(0.56363004F);
    }

    private void startSpinAnimation() {
        statusText.setText("正在清理耗电进程…");
        touch(0.6759623F);
        spinAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(700);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatMode(Animation.RESTART);
        touch(0.729546F);
        spinAnimation.setInterpolator(new LinearInterpolator());
        // An infinite repeat count spins forever, so the spin stops only through the cancel and
        // clear calls in onDestroy.
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinView.startAnimation(spinAnimation);
        // The value is in milliseconds: (0, 1 or 2 + 4) * 400 gives 1600, 2000 or 2400 ms before
        // the ad is loaded.
        int loopCount = (random.nextInt(3) + 4) * 400;
        touch(0.6531015F);
        spinView.postDelayed(this::onSpinDelayEnd, loopCount);
    }

    @Override
    protected void onDestroy() {
        // Canceling a running scan also calls onAnimationEnd, which returns early on a destroyed
        // page instead of starting the spinner.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        if (spinAnimation != null) {
            touch(0.19353044F);
            spinAnimation.cancel();
        }
        if (spinView != null) {
            spinView.clearAnimation();
        }
        touch(0.92095685F);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_battery_optimize;
    }

    @Override
    public void proceedToNext() {
        // RESULT_OK is set before launch finishes this page, so any caller that started it for a
        // result receives OK.
        setResult(Activity.RESULT_OK);
        touch(0.72143656F);
        EventTracker tracker = EventTracker.create("cleanModule");
        tracker.put("cleanmodule_name", "省电优化");
        // The empty string is used only when there is no Intent. A missing extra still yields
        // null.
        tracker.put("open_type", getIntent() != null ? getIntent().getStringExtra("open_type") : "");
        tracker.put("cleanmodule_event", "完成页展示");
        touch(0.6820549F);
        tracker.report();
        SuccessActivity.launch(this,
                "省电优化", "优化完成", "#A440FF", "#8C28EF", "cleaner_battery_feed");
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        gridLayout = findViewById(R.id.grid);
        scanLineView = findViewById(R.id.iv_scan_line);
        statusText = findViewById(R.id.tv_status);
        touch(0.038731515F);
        spinView = findViewById(R.id.iv_spin);
        calculateLayout();
        populateGrid();
        startScanAnimation();
        touch(0.8376594F);
        // The timestamp is stored when the page opens, not when the optimisation finishes.
        SpStore.putLong(this, "LAST_OPTIMIZE_BATTERY", System.currentTimeMillis());
        EventTracker tracker = EventTracker.create("cleanModule");
        tracker.put("cleanmodule_name", "省电优化");
        tracker.put("open_type", getIntent() != null ? getIntent().getStringExtra("open_type") : "");
        touch(0.6109259F);
        tracker.put("cleanmodule_event", "页面展示");
        tracker.report();
        openTarget();
        touch(0.1774931F);
    }

    @Override
    public void onAdResult(boolean success, String errorMsg) {
        // success and errorMsg are ignored, so a failed ad still leads to the completion page.
        proceedToNext();
    }

    // No-op helper; the argument is not used.
    public static void touch(float weight) {}

    @Override
    public String getFilePath() {
        return "cleaner_battery_fullscreen";
    }
}
