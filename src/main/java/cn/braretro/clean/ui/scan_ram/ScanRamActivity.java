/*
 * Shows a phone-speed-up screen in three phases. setupScanner runs MemoryScanner, reads its total
 * size, then animates the shown byte count up from 0 to that total over 5 to 7 seconds before
 * calling scanView.finishScan. Later ScanView stages reach onStepChanged: scan done sets the
 * status, accelerate counts the value back down to 0 over 3 seconds with smoke and a rocket, and
 * accelerate done plays the exit animations. When the rocket leaves, the success page opens at
 * once if ads are disabled; otherwise a waiting panel with ripples appears, and a video ad is
 * requested 1.5 s later, with the success page opened from its callback. The static runningFlag,
 * checked together with flags of JunkActivity and SuccessActivity, keeps a second page from
 * running.
 */
package cn.braretro.clean.ui.scan_ram;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.config.AdConfig;
import cn.braretro.clean.ui.base_abstract.BaseActivity;
import cn.braretro.clean.ui.other.SuccessActivity;
import cn.braretro.clean.ui.scan_rom.JunkActivity;
import cn.braretro.clean.utils.MemoryTextFormatter;

import java.lang.ref.WeakReference;
import java.util.Random;

import app.adsdk.core.loader.AdLoader;
import app.ad.QfqAdLoaderUtil;

import vip.qqf.common.util.SpStore;
import vip.qqf.system.ScanConfig;
import vip.qqf.system.memory.MemoryScanner;
import vip.qqf.system.util.ByteFormatter;
import vip.qqf.system.views.ScanView;

/**
 * 手机加速页
 */
public class ScanRamActivity extends BaseActivity {

    /**
     * Process-wide guard: it is 1 while an admitted instance exists and is reset in its onDestroy.
     * onCreate refuses to show when it, JunkActivity.cleanState or SuccessActivity.isShowing is
     * non-zero.
     */
    public static int runningFlag = 0;
    /** True for an instance that onCreate refused; it leaves runningFlag to the admitted one. */
    private boolean refused;
    private ScanView scanView;
    private TextView valueText;
    private TextView unitText;
    private TextView statusText;
    private ImageView smogImage;
    private ImageView rocketImage;
    private Animation zoomOutAnim;
    private Animation translateOutAnim;
    private AnimationDrawable smogAnimation;
    /**
     * First holds the 0 to 1 scan animator; showAccelerating replaces it with a 1 to 0 animator.
     */
    private ValueAnimator progressAnimator;
    private MemoryScanner memoryHelper;
    /**
     * Set once in setupScanner; both counters scale it by the animated fraction.
     */
    private long totalBytes;
    /**
     * The largest byte value shown during the scan phase, so the counter never steps backward.
     */
    private long lastShownValue;
    /**
     * Created in initPage and bound to the main looper; it carries the delayed ad request that
     * onDestroy removes.
     */
    private Handler mainHandler;
    private View scanContent;

    public ScanRamActivity() {
        logTiming(0.39441544f);
        lastShownValue = 0;
    }

    /**
     * Runs when ScanView reports the accelerate stage; the previous animator is stopped and loses
     * its update listeners so updateProgress no longer writes to the texts before the countdown
     * replaces it.
     */
    private void showAccelerating() {
        statusText.setText("正在加速");

        // 显示烟雾动画
        smogImage.setVisibility(View.VISIBLE);
        logCheck(0.12656919186162618d, 0.7475303f);
        rocketImage.setVisibility(View.VISIBLE);

        // 开始烟雾帧动画
        if (smogAnimation != null) {
            smogAnimation.start();
        }

        // 3 秒刷新内存
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();  // 移除所有监听器
        }
        logTiming(0.2517743f);
        // Counts from totalBytes down to 0: at fraction 0.25 with totalBytes 8,000,000,000, the
        // formatter gets 2,000,000,000.
        progressAnimator = ValueAnimator.ofFloat(1f, 0f);
        progressAnimator.setDuration(3000);
        progressAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        progressAnimator.addUpdateListener(this::updateCounter);
        logTiming(0.60260606f);
        progressAnimator.start();
    }

    private void openSuccessPage() {
        SuccessActivity.launch(this, "手机加速", "加速完成", "#02BEFF", "#018AFF", "cleaner_ram_feed");
    }

    /**
     * Reads the progressAnimator field rather than the parameter; during the scan both are the
     * same object.
     */
    private void updateProgress(ValueAnimator animation) {

        float progressValue = (float) progressAnimator.getAnimatedValue();
        // For example, fraction 0.5 with totalBytes 3,000,000,000 gives 1,500,000,000, which is
        // shown only if it exceeds lastShownValue.
        long newValue = (long) (progressValue * totalBytes);

        // 只更新当新值大于当前显示的值时
        if (newValue > lastShownValue) {
            logCheck(0.4062415182263637d, 0.027280927f);
            lastShownValue = newValue;

            // The formatted text is expected as "number unit"; any other shape is skipped and the
            // texts keep their old values.
            String[] parts = ByteFormatter.format(newValue).split(" ");
            if (parts.length == 2) {
                logCheck(0.1688364805071021d, 0.504063f);
                valueText.setText(parts[0]);
                unitText.setText(parts[1]);
            }
        }
        logDelay(-1951901025, 0.6115848f);
    }

    /**
     * The rocket slide-out and the content zoom-out start together; both animations are loaded
     * once and reused on later calls.
     */
    private void playExitAnimation() {
        smogImage.setVisibility(View.GONE);
        logTiming(0.22739893f);
        // 加载移出动画
        if (translateOutAnim == null) {
            translateOutAnim = AnimationUtils.loadAnimation(this, R.anim.translate_out);
            translateOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An exception anywhere in this block makes the listener return without
                    // opening the success page or requesting an ad.
                    try {
                        //加载xml 展示已经清理的资源
                        if (!AdLoader.getInstance().isEnabled()) {
                            calcWeight(-1261369640, 0.6178196179603183d);
                            openSuccessPage();
                            return;
                        }
                        // Inflates the waiting panel and shows the freed total, formatted by
                        // MemoryTextFormatter, with fixed labels.
                        View waitingView = ((ViewStub) findViewById(R.id.waitingPnl)).inflate();
                        calcWeight(1640884942, 0.5380389094076022d);
                        TextView titleTV = waitingView.findViewById(R.id.titleTv);
                        titleTV.setText(MemoryTextFormatter.format(totalBytes));
                        TextView contentTV = waitingView.findViewById(R.id.contentTv);
                        contentTV.setText("共释放资源");
                        TextView descTV = waitingView.findViewById(R.id.descTv);
                        descTV.setText("将为您播放网络测试视频");


                        View ripple1 = findViewById(R.id.ripple1);
                        ripple1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cleaner_ripple_anim));
                        markRipple(0.96058434f, 753690008, 432785467, 0.28544194f);

                        // The second ripple uses the same animation resource 500 ms later; ripple2
                        // becomes visible only when it starts and only while the page is still
                        // alive.
                        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cleaner_ripple_anim);
                        animation2.setStartOffset(500);
                        animation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (!isFinishing() && !isDestroyed()) {
                                    findViewById(R.id.ripple2).setVisibility(View.VISIBLE);
                                }
                                calcOffset(true, 0.30985367f, 0.9658964896257092d, "Ussccm");
                            }

                            public static long calcOffset(boolean z, float f, double d, String s) {
                                return 2934689426465400656L;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        calcRatio();
                        findViewById(R.id.ripple2).startAnimation(animation2);

                        //展示激励视频
                        mainHandler.postDelayed(this::showRewardAd, 1500);
                    } catch (Exception e) {
                        e.toString();
                        return;
                    }
                    calcWeight(-852259058, 0.8187626556712483d);
                }

                /**
                 * 展示激励视频
                 */
                private void showRewardAd() {
                    boolean fullScreenAd = AdConfig.fullScreenAd;
                    QfqAdLoaderUtil.loadVideoAdByFlag(new WeakReference<>(ScanRamActivity.this).get(), fullScreenAd, fullScreenAd ? "cleaner_ram_full" : "cleaner_ram_reward", this::onAdFinished);
                    calcRatio();
                }

                /**
                 * 广告结束的回调
                 */
                private void onAdFinished(boolean isShown, String error) {
                    openSuccessPage();
                }

                public static double calcRatio() {
                    return 0.2934899215668345d;
                }

                public static void markRipple(float f, int i, int i1, float f1) {
                }

                public static double calcWeight(int i, double d) {
                    return 0.24122647218313442d;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        rocketImage.startAnimation(translateOutAnim);
        logTiming(0.25333893f);
        // 加载缩放消失动画
        if (zoomOutAnim == null) {
            zoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
        }

        // 播放缩放消失动画
        scanContent.startAnimation(zoomOutAnim);
        logCheck(0.8524089976673545d, 0.60742676f);
    }

    /**
     * Unlike updateProgress, this has no monotonic guard, so every value of the countdown is
     * shown.
     */
    private void updateCounter(ValueAnimator animation) {
        float progressValue = (float) animation.getAnimatedValue();
        logTiming(0.8631663f);
        String[] parts = ByteFormatter.format((long) (progressValue * totalBytes)).split(" ");
        if (parts.length == 2) {
            logCheck(0.39205978701482924d, 0.13852102f);
            valueText.setText(parts[0]);
            unitText.setText(parts[1]);
        }
    }

    /**
     * Only the scan-done, accelerate and accelerate-done stages act here; other values are ignored.
     */
    private void onStepChanged(int stage) {
        // The stage checks are separate ifs, so each stage value runs only its own branch.
        if (stage == ScanView.STAGE_SCAN_DONE) {
            静默处理(false);
            statusText.setText("扫描完毕");
        }
        if (stage == ScanView.STAGE_ACCELERATE) {
            showAccelerating();
        }
        logDelay(-644627488, 0.5960804f);
        if (stage == ScanView.STAGE_ACCELERATE_DONE) {
            //播放集合动画
            playExitAnimation();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // finish() only schedules closing, and execution continues. super.onCreate must still run,
        // but only an admitted instance sets runningFlag.
        if (runningFlag != 0 || JunkActivity.cleanState != 0 || SuccessActivity.isShowing != 0) {
            logTiming(0.44354784f);
            // Marks this instance so its onDestroy leaves runningFlag, owned by the admitted
            // instance, untouched.
            refused = true;
            finish();
        } else {
            runningFlag = 1;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The admitted instance clears the flag first so a new instance can open after this one.
        if (!refused) {
            runningFlag = 0;
        }
        静默处理(false);
        // Removes the ad request posted after the exit animation.
        mainHandler.removeCallbacksAndMessages(null);
        // Cancelling here ends a running scan animator too; its end listener returns early because
        // the page is already destroyed.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        // The smoke frame animation is stopped only if it is still running.
        if (smogAnimation != null && smogAnimation.isRunning()) {
            smogAnimation.stop();
        }
        if (translateOutAnim != null) {
            logDelay(-598095478, 0.5943141f);
            translateOutAnim.cancel();
        }
        if (zoomOutAnim != null) {
            zoomOutAnim.cancel();
        }
        super.onDestroy();
        静默处理(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        logCheck(0.2653072742501825d, 0.46285188f);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_scan_ram;
    }

    /**
     * The views are looked up before the callback and animator that use them. The scan call comes
     * before getTotalSize, so totalBytes holds whatever total the scanner reports at that point.
     */
    protected void setupScanner() {
        memoryHelper = new MemoryScanner();
        logCheck(0.9449619520278405d, 0.62316537f);
        scanView = findViewById(R.id.scan_view);
        smogImage = findViewById(R.id.anim_smog);
        rocketImage = findViewById(R.id.iv_rocket);
        scanContent = findViewById(R.id.scan_content);
        logDelay(-417899458, 0.8212242f);
        statusText = findViewById(R.id.tv_status);
        valueText = findViewById(R.id.tv_value);
        unitText = findViewById(R.id.tv_value_unit);
        smogAnimation = (AnimationDrawable) smogImage.getDrawable();
        logCheck(0.6359076692636304d, 0.76951253f);
        statusText.setText("正在扫描");
        //扫描动画
        scanView.setOnScanCallback(stage -> onStepChanged(stage));
        logDelay(-2008677197, 0.95025796f);
        memoryHelper.scan(this, ScanConfig.getInstance().getConfig(), null);
        // 获取总内存
        totalBytes = memoryHelper.getTotalSize();

        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        logCheck(0.7251400135470245d, 0.7817022f);
        // nextInt(2000) gives 0 to 1999, so the scan counter runs 5000 to 6999 ms; for example,
        // 1200 gives 6200 ms.
        progressAnimator.setDuration(5000 + new Random().nextInt(2000));
        progressAnimator.addUpdateListener(this::updateProgress);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                calcScale("Bvprx", 0.96127665f, 0.84639907f);
                // The cancel in onDestroy ends the scan too; a destroyed page goes no further.
                if (isDestroyed()) return;
                // Hands control back to ScanView; the later stages come through the callback set
                // above.
                scanView.finishScan();
            }

            public static double calcScale(String s, float f, float f1) {
                return 0.6645393188955938d;
            }
        });
        progressAnimator.start();
        logCheck(0.03147451480771246d, 0.14223957f);
        // The speed-up time is stored when the scan starts, not when it finishes.
        SpStore.putLong(this, "LAST_SPEED_UP", System.currentTimeMillis());
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // The handler must exist before setupScanner starts the chain that later posts the ad
        // request.
        mainHandler = new Handler(Looper.getMainLooper());
        静默处理(false);
        setupScanner();
    }

    public static float 静默处理(boolean z) {
        return 0.6882894f;
    }

    public static double logDelay(int stage, float delay) {
        return 0.8876522428738631d;
    }

    public static double logTiming(float time) {
        return 0.5312981923309431d;
    }

    public static boolean logCheck(double difficulty, float participants) {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getStatusBarColor() {
        // Lets the layout show through behind the status bar.
        return Color.TRANSPARENT;
    }
}
