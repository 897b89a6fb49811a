/*
 * Runs the cleaning screen opened by JunkActivity with the selected junk paths and their total
 * size. initPage starts two looping image rotations, hands the paths to JunkCleaner and receives
 * its RomCleanCallback events on this page. startProgressAnimation counts the shown size down from
 * the total to zero over a random time. When that animator ends, animationDone turns false and
 * showWaitingPanel runs. The waiting panel shows ripples, then loads a video ad, then opens
 * SuccessActivity. The static JunkActivity.cleanState is 1 while this page lives and 0 once it is
 * destroyed, so a new JunkActivity refuses to open during cleaning.
 */
package cn.braretro.clean.ui.scan_rom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.config.CleanConfig;
import cn.braretro.clean.ui.base_abstract.BaseActivity;
import cn.braretro.clean.ui.other.SuccessActivity;
import cn.braretro.clean.utils.MemoryTextFormatter;

import java.util.ArrayList;
import java.util.Random;

import app.adsdk.core.loader.AdConfig;
import app.ad.QfqAdLoaderUtil;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;
import vip.qqf.system.cleaner.RomCleanCallback;
import vip.qqf.system.util.ByteFormatter;

public class CleanRomActivity extends BaseActivity implements RomCleanCallback {

    private ImageView broomImage;
    private ImageView spinImage;
    private Animation rotateAnimation;
    private Animation broomAnimation;
    private TextView statusTv;
    private TextView valueTv;
    private TextView valueUnitTv;
    /**
     * Holds the delayed showWaitingPanel and showAdThenSuccess posts; onDestroy removes everything
     * queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Read from the TOTAL_JUNK_FILE_SIZE extra; it stays 0 when the intent lacks that extra.
     */
    private long totalJunkSize;
    private Random random = new Random();
    /**
     * Gate for showWaitingPanel, which returns while this is true. Only the progress animator's
     * end sets it false, and onCleanDone sets it true again.
     */
    private boolean animationDone = true;
    private ValueAnimator progressAnimator;

    /**
     * Expects the formatted size as number and unit split by a space. Text with no space leaves
     * both views as they were.
     */
    private void updateSizeText(long size) {
        String[] parts = ByteFormatter.formatSize(size).split(" ");
        if (parts.length > 1) {
            valueTv.setText(parts[0]);
            valueUnitTv.setText(parts[1]);
        }
    }

    /**
     * Both arguments are ignored, so the same success page opens whether or not the ad was shown.
     */
    private void openSuccessPage(boolean adShowed, String key) {
        SuccessActivity.launch(this, "垃圾清理", "清理完成", "#FFB600", "#F77E00", "cleaner_rom_feed");
    }

    /**
     * Scales the total by the animated fraction, truncating. For example, 200000000 at 0.25 shows
     * 50000000, formatted by updateSizeText.
     */
    private void onProgressUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        long currentSize = (long) (totalJunkSize * progress);
        updateSizeText(currentSize);
    }

    /**
     * Runs from the 3000 ms post in initPage and from the progress animator's end. Only the latter
     * clears animationDone first.
     */
    private void showWaitingPanel() {
        if (animationDone) {
            return;
        }

        try {
            // With no ad ready, the panel, ripples and ad step are skipped and the success page
            // opens at once.
            if (!AdConfig.getInstance().isAdReady()) {
                SuccessActivity.launch(this, "垃圾清理", "清理完成", "#FFB600", "#F77E00", "cleaner_rom_feed");
                return;
            }
            
            findViewById(R.id.contentPnl).setVisibility(View.GONE);
            
            // A ViewStub replaces itself when inflated, so a second pass would get null here; the
            // catch then ends the method with nothing more shown.
            ViewStub stub = findViewById(R.id.waitingPnl);
            View waitingView = stub.inflate();
            
            TextView titleTv = waitingView.findViewById(R.id.titleTv);
            titleTv.setText(MemoryTextFormatter.format(totalJunkSize));
            
            ((TextView) waitingView.findViewById(R.id.contentTv)).setText("共清理垃圾");
            ((TextView) waitingView.findViewById(R.id.descTv)).setText("将为您播放系统测试视频");
            
            View ripple1 = findViewById(R.id.ripple1);
            int animResId = R.anim.cleaner_ripple_anim;
            ripple1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), animResId));
            
            // Same ripple animation as ripple1 but starting 500 ms later. ripple2 is made visible
            // only when its animation actually starts, so it doesn't show early.
            Animation ripple2Anim = AnimationUtils.loadAnimation(getApplicationContext(), animResId);
            ripple2Anim.setStartOffset(500);
            ripple2Anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (!isFinishing() && !isDestroyed()) {
                        findViewById(R.id.ripple2).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            findViewById(R.id.ripple2).startAnimation(ripple2Anim);
            
            // Lets the ripples run for 1500 ms before the ad request.
            handler.postDelayed(() -> showAdThenSuccess(), 1500);
        } catch (Exception e) {
            e.toString();
        }
    }

    private void showAdThenSuccess() {
        // The config flag picks between a full-screen and a rewarded video, each with its own ad
        // key.
        boolean fullAdEnabled = CleanConfig.fullAdEnabled;
        String adKey = fullAdEnabled ? "cleaner_rom_full" : "cleaner_rom_reward";
        QfqAdLoaderUtil.loadVideoAdByFlag(this, fullAdEnabled, adKey, (adShowed, key) -> openSuccessPage(adShowed, key));
    }

    /**
     * Each field is null until initPage sets it, hence the checks when onDestroy runs early.
     */
    private void stopAnimations() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (broomAnimation != null) {
            broomAnimation.cancel();
        }
        if (spinImage != null) {
            spinImage.clearAnimation();
        }
        if (broomImage != null) {
            broomImage.clearAnimation();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_clean_rom;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        broomImage = findViewById(R.id.iv_broom);
        spinImage = findViewById(R.id.iv_spin);
        statusTv = findViewById(R.id.tv_status);
        valueTv = findViewById(R.id.tv_value);
        valueUnitTv = findViewById(R.id.tv_value_unit);

        statusTv.setText("正在清理");

        // A full turn every 500 ms around the image centre, restarting forever: two steady turns
        // per second.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, 
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        spinImage.startAnimation(rotateAnimation);

        // Swings between -15 and 15 degrees and back, reversing every 500 ms, for a broom-like
        // motion.
        broomAnimation = new RotateAnimation(-15.0f, 15.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        broomAnimation.setDuration(500);
        broomAnimation.setFillAfter(true);
        broomAnimation.setRepeatMode(Animation.REVERSE);
        broomAnimation.setInterpolator(new LinearInterpolator());
        broomAnimation.setRepeatCount(Animation.INFINITE);
        broomImage.startAnimation(broomAnimation);

        // At 3000 ms, animationDone still holds its initial true unless the animator has ended, so
        // the guard in showWaitingPanel decides whether this call does anything.
        handler.postDelayed(() -> showWaitingPanel(), 3000);

        Intent intent = getIntent();
        ArrayList<String> selectedPaths = null;
        if (intent != null) {
            totalJunkSize = intent.getLongExtra("TOTAL_JUNK_FILE_SIZE", totalJunkSize);
            // Null when the intent has no such extra; it is passed on to cleanJunk as is.
            selectedPaths = intent.getStringArrayListExtra("SELECTED_JUNK_PATH");
        }
        // This page is the RomCleanCallback, so the cleaner's events arrive at
        // startProgressAnimation and onCleanDone below.
        JunkCleaner.getInstance().cleanJunk(selectedPaths, this);
        
        // Records the time of this clean in preferences under LAST_CLEAN_JUNK_FILE.
        SpStore.putLong(this, "LAST_CLEAN_JUNK_FILE", System.currentTimeMillis());
    }

    @Override
    public void startProgressAnimation() {
        // nextInt(4000) gives 0 to 3999, so the animation lasts 6000 to 9999 ms.
        long duration = random.nextInt(4000) + 6000;
        // Runs from 1 down to 0, so the shown size counts down from totalJunkSize to zero.
        progressAnimator = ValueAnimator.ofFloat(1f, 0f);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(animation -> onProgressUpdate(animation));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The cancel in onDestroy ends the animation too; a destroyed page goes no further.
                if (isDestroyed()) return;
                // Clearing the gate here is what lets showWaitingPanel get past its first check.
                animationDone = false;
                showWaitingPanel();
            }
        });
        progressAnimator.start();
    }

    @Override
    public void onCleanDone() {
        // Resets the gate and shows the full total again, overwriting whatever the countdown last
        // showed.
        animationDone = true;
        updateSizeText(totalJunkSize);
    }

    /**
     * Left empty so back does nothing, and onKeyDown also consumes the back key: the page can't be
     * left by back.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that a JunkActivity created from now on sees a clean in
        // progress and refuses to open.
        JunkActivity.cleanState = 1;
        super.onCreate(savedInstanceState);
        EventTracker tracker = EventTracker.getTracker("phoneclean");
        tracker.logEvent("clean_event", "手机瘦身页面展示");
        tracker.flush();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed showWaitingPanel and ad request posted on this handler.
        handler.removeCallbacksAndMessages(null);
        stopAnimations();
        super.onDestroy();
        // Cleared last, after the handler, animations and super teardown, so the flag frees
        // JunkActivity only once this page is gone.
        JunkActivity.cleanState = 0;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }
}
