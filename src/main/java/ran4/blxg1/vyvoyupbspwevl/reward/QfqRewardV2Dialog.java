/*
 * Shows a full-screen red-packet reward screen that start2 opens, passing the amount, an ad code
 * and two flags as intent extras. On create it sends a display event and binds the views. Half a
 * second later it starts rolling random numbers for three seconds, and meanwhile a progress bar
 * fills over five seconds. Back and the confirm button only close the screen once that progress
 * ends, and closing opens either the check-in dialog or the reward home, depending on an extra.
 * For newcomers it also writes seven nightly calendar reminders on a background thread, asking for
 * calendar permission first when it is missing.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.steps.main.R;
import app.util.CalendarHelper;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFeedAdView;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.lib.common.ui.statusbar.StatusBarHelper;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.ViewClickUtil;

/**
 * 红包奖励弹窗
 */
public class QfqRewardV2Dialog extends QfqBaseActivity {

    /**
     * Set only in the progress animator's end callback; until then onBackPressed ignores the back
     * key.
     */
    private boolean rewardReady;// 红包是否可领

    private ImageView closeButton;

    private ProgressBar progressBar;

    private TextView okButton;

    private ValueAnimator progressAnimator;

    private View rewardContent;
    private TextView rewardText;
    private ValueAnimator rewardAnimator;
    private final Random random = new Random();
    /**
     * Ten to the power of the reward amount's digit count, set in showRewardCount before the
     * rolling animator starts; for example, amount 588 gives 1000, so rolled values fall in 0 to
     * 999.
     */
    private int randomBound;// 随机数上限

    public static void start2(Context context, int rewardCount, String feedCode,
                              boolean isNeedOpenSignInDialog, boolean isFromNewcomer) {
        // A missing context or a non-positive amount starts nothing and reports nothing back to
        // the caller.
        if (context == null || rewardCount <= 0) {
            return;
        }
        Intent intent = new Intent(context, QfqRewardV2Dialog.class);
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("REWARD_COUNT", rewardCount);
        intent.putExtra("FEED_CODE", feedCode);
        intent.putExtra("NEED_OPEN_SIGN_IN_DIALOG", isNeedOpenSignInDialog);
        intent.putExtra("IS_FROM_NEWCOMER", isFromNewcomer);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_reward_v2);
        String feedCode = null;
        boolean isFromNewcomer = false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromNewcomer = intent.getBooleanExtra("IS_FROM_NEWCOMER", false);
            feedCode = intent.getStringExtra("FEED_CODE");
        }
        showRewardDialog(isFromNewcomer);

        closeButton = findViewById(R.id.iv_close);
        ViewClickUtil.bindClick(closeButton, this::closeDialog);
        progressBar = findViewById(R.id.progress);
        okButton = findViewById(R.id.tv_ok);
        rewardContent = findViewById(R.id.ll_reward_content);
        rewardText = findViewById(R.id.tv_reward);
        QfqFeedAdView feedView = findViewById(R.id.feed_view);
        feedView.setAdCode(feedCode);

        // Runs on the main thread 500 ms later, by which time the fields below are bound;
        // showRewardCount and its animator use rewardContent and rewardText.
        rewardContent.postDelayed(this::showRewardCount, 500);// 滚动红包金额
        startProgressAnimation();
        if (isFromNewcomer) {
            if (CalendarHelper.hasCalendarPermission(this)) {
                // 开启日历提醒
                startCalendarReminders();
            } else {
                EventTracker tracker = EventTracker.create("calendar");
                tracker.setParam("calendar_per", "请求");
                tracker.send();
                // Request code 123 must match the check in onRequestPermissionsResult, because the
                // answer arrives asynchronously and reminders are written from there.
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 123);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults, so reminders run only if
        // calendar access is held after the prompt; a denial sends no event and writes nothing.
        if (requestCode == 123 && CalendarHelper.hasCalendarPermission(this)) {
            EventTracker tracker = EventTracker.create("calendar");
            tracker.setParam("calendar_per", "允许");
            tracker.send();
            // 开启日历提醒
            startCalendarReminders();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the screen by itself, and before the
        // progress ends the key does nothing.
        if (rewardReady) {// 进度结束后才允许返回
            closeDialog();
        }
    }

    /**
     * Both branches finish this screen after starting the next one, so the reward screen does not
     * stay in the back stack.
     */
    private void closeDialog() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("NEED_OPEN_SIGN_IN_DIALOG", false)) {
            // 需要时打开签到弹窗
            RewardNavigator.startIntent(this, new Intent(this, QfqCheckInRewardV2Dialog.class));
            finish();
        } else {
            RewardNavigator.openRewardHome(this);
            finish();
        }
    }

    private void showRewardDialog(boolean isFromNewcomer) {
        String oneKey;
        String twoKey;
        String showDetail;
        // Only the event name, its parameter key and its text differ between the newcomer and
        // check-in cases; one event is sent per creation.
        if (isFromNewcomer) {
            // 新人奖励
            oneKey = "np_even_n";
            twoKey = "np_dlg_n";
            showDetail = "新人奖励弹窗展示";
        } else {
            // 签到成功
            oneKey = "sign_even_n";
            twoKey = "sign_dlg_n";
            showDetail = "签到成功弹窗展示";
        }
        EventTracker tracker = EventTracker.create(twoKey);
        tracker.setParam(oneKey, showDetail);
        tracker.send();
    }

    private void startProgressAnimation() {
        // With a single value the animator runs from 0 up to 100 over 5 seconds, and the bar
        // follows it frame by frame.
        progressAnimator = ValueAnimator.ofInt(100);
        progressAnimator.setDuration(5000L);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(this::updateProgress);
        progressAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rewardReady = true;
                closeButton.setVisibility(View.VISIBLE);
                okButton.setText("领红包奖励");
                okButton.setTextSize(20.0F);
                ViewClickUtil.bindClick(okButton, QfqRewardV2Dialog.this::closeDialog);
            }
        });
        progressAnimator.start();
    }

    private void updateProgress(ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        progressBar.setProgress(progress);
    }

    // 开启日历提醒
    private void startCalendarReminders() {
        // 在后台线程中执行 添加日历提醒 操作
        new Thread(this::scheduleReminders).start();
    }

    private void scheduleReminders() {
        // 生成提醒内容
        String[] reminderContents = {
                "紧急：【%s】今天记得提现1元，别浪费哦",
                "提醒：【%s】今天还有步数红包可领，别浪费哦",
                "紧急：【%s】你的今天步数奖励可领，别浪费哦",
                "提醒：【%s】今天签到可领现金红包",
                "提醒：【%s】今天还有步数红包可领，别浪费哦",
                "紧急：【%s】你的今天步数奖励可领，别浪费哦",
                "紧急：【%s】今天签到可领现金红包"
        };
        // 生成提醒时间
        Calendar calendar = Calendar.getInstance();
        Date currentTime = new Date();
        calendar.setTime(currentTime);
        // Seconds and milliseconds are cleared once, and the loop sets only hour and minute, so
        // every reminder starts on a whole minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // 随机数
        Random random = new Random();
        String appName = getString(R.string.app_name);
        // Seven iterations match the seven message templates, indexed by i.
        for (int i = 0; i < 7; i++) {
            // 21点前后随机10分钟
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 0);
            int minutes = 10;
            // nextInt(21) gives 0 to 20, so the offset is -10 to +10 minutes and the start stays
            // between 20:50 and 21:10, never crossing midnight.
            int offset = random.nextInt(minutes * 2 + 1) - minutes;
            calendar.add(Calendar.MINUTE, offset);
            // 每隔1天执行一次
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // 获取提醒内容
            String dialogMessage;
            // Each template has one %s filled with the app name; the event then ends 59 * 60 *
            // 1000 = 3,540,000 ms after its start.
            dialogMessage = String.format(Locale.getDefault(), reminderContents[i], appName);
            // 添加日历提醒，持续59分钟
            CalendarHelper.addReminder(this, dialogMessage, dialogMessage,
                    calendar.getTimeInMillis(), calendar.getTimeInMillis() + 59 * 60 * 1000L, appName);
        }
    }

    private void showRewardCount() {
        // A repeat call finds the content already visible and returns, so the rolling starts at
        // most once.
        if (rewardContent.getVisibility() == View.VISIBLE) {
            return;
        }
        rewardContent.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The content is already shown by this point, so a missing or zero amount leaves it
        // visible with no rolling.
        int rewardCount = intent.getIntExtra("REWARD_COUNT", 0);
        if (rewardCount <= 0) {
            return;
        }
        String amount = String.valueOf(rewardCount);
        // The width comes from the final amount plus 10 px and is fixed, so the view keeps one
        // width while shorter random values replace each other frame by frame.
        int width = (int) (rewardText.getPaint().measureText(amount) + 10);
        int length = amount.length();
        randomBound = 1;
        // For "588" this loop runs three times: 1, 10, 100, 1000.
        while (length-- > 0) {
            randomBound *= 10;
        }
        rewardText.setWidth(width);
        rewardAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        rewardAnimator.setDuration(3000L);
        rewardAnimator.addUpdateListener(animation -> updateRollingNumber(amount, animation));
        rewardAnimator.start();
    }

    private void updateRollingNumber(String finalNumber, ValueAnimator animation) {
        // A fresh random value is drawn each frame; only the frame whose fraction is exactly 1
        // replaces it with the real amount, so a cancelled animation never shows the amount.
        int target = random.nextInt(randomBound);
        rewardText.setText(String.valueOf(target));
        if (Float.compare(animation.getAnimatedFraction(), 1.0f) == 0) {
            rewardText.setText(finalNumber);
        }
    }

    /**
     * 释放动画
     */
    @Override
    protected void onDestroy() {
        // Only running animators are cancelled before super; cancelling the progress animator
        // still triggers its end listener.
        if (rewardAnimator != null && rewardAnimator.isRunning()) {
            rewardAnimator.cancel();
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        super.onDestroy();
    }
}
