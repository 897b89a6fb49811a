/*
 * Runs the WeChat cleaning animation and then opens CleanWechatSuccessActivity. start writes size,
 * unit and open type as extras. initPage restores them with defaults, runs a counting
 * ValueAnimator on the title alongside a Lottie animation, and calls loadInterstitialAd once the
 * Lottie animation ends. onAdResult calls proceedToNext, which sends the completion event, returns
 * RESULT_OK, passes size and unit on, and finishes. Back presses are consumed, so proceedToNext is
 * the only way out.
 */
package cn.braretro.clean.ui.clean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.BaseCleanActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Random;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;

public class CleanWechatActivity extends BaseCleanActivity {


    /**
     * Looked up in initPage. Its end callback triggers the next step, and onDestroy cancels it if
     * still running.
     */
    private LottieAnimationView animationView;
    private TextView titleView;

    private ValueAnimator valueAnimator;

    /**
     * Chosen in initPage and handed to the success page as clean_size by proceedToNext.
     */
    private int cleanSize;
    private String cleanUnit;

    /**
     * cleanSize becomes the clean_size extra, and zero lets initPage choose a random size. A
     * requestCode of zero or below starts the page without expecting a result.
     */
    public static void start(final Fragment fragment, final int cleanSize, final int requestCode, String openType) {
        final Intent starter = new Intent(fragment.getContext(), CleanWechatActivity.class);
        starter.putExtra("clean_size", cleanSize);
        // Always MB from this entry point, and initPage falls back to MB anyway when the unit is
        // empty.
        starter.putExtra("clean_unit", "MB");
        starter.putExtra("open_type", openType);

        if (requestCode > 0) {
            fragment.startActivityForResult(starter, requestCode);
        } else {
            fragment.startActivity(starter);
        }
    }

    /**
     * Called on every frame of valueAnimator. The boxed Integer from ofInt is unboxed, so the
     * title shows integers.
     */
    private void updateCountText(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();

        titleView.setText(String.valueOf(value));
    }

    @Override
    protected void onDestroy() {
        // Guards against animationView still being null when the activity is destroyed before
        // initPage assigned it.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Consuming the key here, together with the empty onBackPressed, keeps back from
            // leaving the animation page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getFilePath() {
        return "cleaner_wechat_reward";
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_wechat;
    }

    @Override
    public boolean shouldUseProvider() {
        return false;
    }

    @Override
    public void proceedToNext() {
        // Placed before finish so a caller that used a positive requestCode gets RESULT_OK back.
        setResult(Activity.RESULT_OK);

        EventTracker eventTracker = EventTracker.create("cleanModule");
        eventTracker.put("cleanmodule_name", "微信专清");
        String openType = "";
        // Without an intent openType stays empty; with an intent lacking open_type it becomes
        // null.
        if (null != getIntent()) {
            openType = getIntent().getStringExtra("open_type");
        }
        eventTracker.put("open_type", openType);
        eventTracker.put("cleanmodule_event", "完成页展示");
        eventTracker.send();

        final Intent intent = new Intent(getApplicationContext(), CleanWechatSuccessActivity.class);
        intent.putExtra("clean_size", cleanSize);
        intent.putExtra("clean_unit", cleanUnit);
        startActivity(intent);
        // Finishing removes the animation page, so back from the success page skips past it.
        finish();
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Stored as soon as the page opens, before any animation runs.
        SpStore.putLong(getApplicationContext(), "LAST_CLEAN_WEICHAT", System.currentTimeMillis());
        Intent intent = getIntent();
        if (intent != null) {
            cleanSize = intent.getIntExtra("clean_size", 0);
            cleanUnit = intent.getStringExtra("clean_unit");
        }
        // Reached for both a missing extra and an explicit 0. nextInt(401) returns 0..400, so the
        // size is 500..900; a draw of 150 gives 650.
        if (cleanSize == 0) {
            cleanSize = new Random().nextInt(401) + 500;
        }
        // Handles a null unit as well as an empty one.
        if (TextUtils.isEmpty(cleanUnit)) {
            cleanUnit = "MB";
        }

        titleView = findViewById(R.id.tv_title);
        animationView = findViewById(R.id.lav_anim);
        setViewText(R.id.tv_unit, cleanUnit);

        // Runs 0 to cleanSize over 1300 ms with deceleration, so the number climbs quickly and
        // settles; a cleanSize of 650 ends showing 650.
        valueAnimator = ValueAnimator.ofInt(0, cleanSize);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(1300);
        valueAnimator.addUpdateListener(this::updateCountText);
        valueAnimator.start();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the Lottie end leads onward; the counter finishing on its own does nothing
                // further.
                loadInterstitialAd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationView.playAnimation();
        String openType = "";
        if (null != getIntent()) {
            openType = getIntent().getStringExtra("open_type");
        }
        EventTracker eventTracker = EventTracker.create("cleanModule");
        eventTracker.put("cleanmodule_name", "微信专清");
        eventTracker.put("open_type", openType);
        eventTracker.put("cleanmodule_event", "页面展示");
        eventTracker.send();
        // Invoked after both animations have started and the page-shown event has been sent.
        openTarget();

    }

    @Override
    public void onAdResult(boolean isShown, String error) {
        // Moves on regardless of isShown, so a failed ad still reaches the success page.
        proceedToNext();
    }
}
