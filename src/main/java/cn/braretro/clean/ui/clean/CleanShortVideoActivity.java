/*
 * Shows a short-video cleaning animation, then hands off to CleanShortVideoSuccessActivity. start
 * packs the size, unit and open type into the intent. initPage reads them back and fills in
 * defaults, then counts the title up from zero with a ValueAnimator while a Lottie animation
 * plays, and calls loadInterstitialAd when the Lottie animation ends. onAdResult leads to
 * proceedToNext, which logs the finish event, sets RESULT_OK, forwards size and unit to the
 * success page and finishes. The back key is swallowed throughout, so the page leaves only through
 * proceedToNext.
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

public class CleanShortVideoActivity extends BaseCleanActivity {


    /**
     * Assigned in initPage. Its end listener starts the move onward, and onDestroy stops it if it
     * is still playing.
     */
    private LottieAnimationView animationView;
    private TextView titleView;

    private ValueAnimator valueAnimator;

    /**
     * Settled in initPage, then forwarded unchanged to the success page by proceedToNext.
     */
    private int cleanSize;
    private String cleanUnit;

    /**
     * Update listener for valueAnimator. ofInt yields a boxed Integer that the cast unboxes, so
     * the title only ever shows whole numbers.
     */
    private void updateCountText(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        titleView.setText(String.valueOf(value));
    }

    /**
     * cleanSize is sent as the clean_size extra, and zero makes initPage pick a random size. A
     * requestCode of zero or below starts the page without expecting a result.
     */
    public static void start(final Fragment fragment, final int cleanSize, final int requestCode, String openType) {
        final Intent starter = new Intent(fragment.getContext(), CleanShortVideoActivity.class);
        starter.putExtra("clean_size", cleanSize);
        // The unit is fixed here, and initPage would also fall back to MB if it were missing or
        // empty.
        starter.putExtra("clean_unit", "MB");
        starter.putExtra("open_type", openType);

        if (requestCode > 0) {
            fragment.startActivityForResult(starter, requestCode);
        } else {
            fragment.startActivity(starter);
        }
    }

    @Override
    protected void onDestroy() {
        // animationView is null until initPage assigns it, so the check guards a destroy that
        // comes before that.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回按键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the event, and onBackPressed below is empty too, so neither
            // path lets back close this page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getFilePath() {
        return "cleaner_video_fullscreen";
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_short_video;
    }

    @Override
    public boolean shouldUseProvider() {
        return true;
    }

    @Override
    public void proceedToNext() {
        // Set before finish so that a fragment that used startActivityForResult receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);

        EventTracker eventTracker = EventTracker.create("cleanModule");
        eventTracker.put("cleanmodule_name", "短视频专清");
        String openType = "";
        // openType stays empty only when there is no intent; an intent without the open_type extra
        // gives null here.
        if (null != getIntent()) {
            openType = getIntent().getStringExtra("open_type");
        }
        eventTracker.put("open_type", openType);
        eventTracker.put("cleanmodule_event", "完成页展示");
        eventTracker.send();

        final Intent intent = new Intent(getApplicationContext(), CleanShortVideoSuccessActivity.class);
        intent.putExtra("clean_size", cleanSize);
        intent.putExtra("clean_unit", cleanUnit);
        startActivity(intent);

        // Finishing drops this page from the back stack, so backing out of the success page does
        // not return to the animation.
        finish();
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Runs first in initPage, so it records when the page opened rather than when the
        // animation finished.
        SpStore.putLong(getApplicationContext(), "LAST_CLEAN_SHOT_VIDEO", System.currentTimeMillis());
        Intent intent = getIntent();
        if (intent != null) {
            cleanSize = intent.getIntExtra("clean_size", 0);
            cleanUnit = intent.getStringExtra("clean_unit");
        }
        // A missing extra and an explicit 0 both land here. nextInt(2049) yields 0..2048, so the
        // size falls in 1024..3072; a draw of 0 gives 1024.
        if (cleanSize == 0) {
            cleanSize = new Random().nextInt(2049) + 1024;
        }
        // Covers both a null unit and an empty string.
        if (TextUtils.isEmpty(cleanUnit)) {
            cleanUnit = "MB";
        }
        
        titleView = findViewById(R.id.tv_title);
        animationView = findViewById(R.id.lav_anim);
        setViewText(R.id.tv_unit, cleanUnit);

        // Counts from 0 to cleanSize over 1300 ms, fast at first and slowing near the end. With
        // cleanSize 2000, the title ends on 2000.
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
                // The step toward the success page starts when the Lottie animation ends,
                // independent of when the counter finishes.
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
        eventTracker.put("cleanmodule_name", "短视频专清");
        eventTracker.put("open_type", openType);
        eventTracker.put("cleanmodule_event", "页面展示");
        eventTracker.send();

        // Called last, after the views, both animations and the page-shown event are set up.
        openTarget();
    }

    @Override
    public void onAdResult(boolean isShown, String error) {
        // Moves on whether or not the ad showed, and the error is ignored.
        proceedToNext();
    }
}
