/*
 * Shows a seven-day check-in window as a full activity and drives it from the home settings model
 * that UserManager publishes through live data. onCreate inflates the views, starts a rotating
 * winner banner, decides whether the first emission is skipped, observes the settings and loads a
 * feed ad. Each accepted model goes through refreshUi, which redraws the day tiles, both buttons
 * and the countdown line, and may schedule a five-second auto-open. A normal check-in posts to the
 * server and shows a reward dialog with a doubling button. A rewarded video there leads to a
 * second request for the multiplied reward, while the red-packet path hands off to
 * QfqCheckInPacketDialog.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.app.R;
import app.ad.QfqAdLoaderUtil;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqHomeSettingModel;
import app.util.ToastUtil;
import sdk.core.app.util.TimeFormatUtil;
import app.util.ActivityHelper;
import app.util.DensityUtil;
import ran2.sjrsa4.rcskmrwpxckxmw.round.widget.GeneralRoundFrameLayout;
import app.adsdk.core.loader.AdLoader2;
import app.util.HttpRequestManager;
import app.util.ApiRequest;
import app.user.ApiConfig;
import app.adsdk.core.loader.AdSdkHelper;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.SpStore;
import vip.qqf.common.util.JsonUtils;

/**
 * All view state comes from settingModel and hasReward. canCheckIn joins the countdown and the
 * remaining claims into the one condition that the button, countdown-line and auto-open branches
 * test.
 */
public class QfqCheckInDialog extends AppCompatActivity {
    /**
     * Pulses a view from 100% to 110% size around its centre while fading between full and 0.9
     * alpha. Each half-cycle lasts 500 ms and reverses forever. A null view only skips starting
     * the set, which is built either way.
     */
    public static void animScaleIn(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.9f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setFillAfter(true);

        // Passing true makes both animations use the set's shared interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        if (view != null) {
            view.startAnimation(animationSet);
        }
    }

    /**
     * When false, onSettingsLoaded consumes the next emission without using it and then flips this
     * to true.
     */
    private boolean hasLatestData;
    /**
     * Only one countdown runs at a time: updateCountdownInfo cancels the old timer before starting
     * a new one, and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Text such as "1000≈0.1元", built from the check-in response's ext object and placed in the
     * reward dialog's coinDesc field.
     */
    private String coinDescription;
    /**
     * Key from the check-in response's doubling object; requestMultipleReward sends it back to
     * claim the multiplied reward. It is an empty string when the response had no such object.
     */
    private String multipleKey;
    private QfqHomeSettingModel settingModel;
    private LottieAnimationView lottieDay1;
    private LottieAnimationView lottieDay2;
    private LottieAnimationView lottieDay3;
    private TextView day5Coin;
    private TextView day7State;
    private TextView day4State;
    private LottieAnimationView lottieDay4;
    private TextView day1State;
    private TextView day2Coin;
    private ImageView day1Bg;
    private ImageView day2Bg;
    private Context context;
    private LottieAnimationView lottieDay7;
    private Button normalCheckInButton;
    private TextView day5State;
    private TextView day2State;
    /**
     * Seconds until the next banner line, drawn again from 2 to 5 on every run.
     */
    private int randomTextDelay;
    private ImageButton redPacketButton;
    private GeneralRoundFrameLayout adContainer;
    private Handler handler;
    private ImageView day4Bg;
    private TextView day6Coin;
    private LottieAnimationView lottieDay6;
    private TextView day6State;
    /**
     * Self-rescheduling banner task, kept so that a new schedule or onDestroy can remove the one
     * still pending.
     */
    private Runnable randomTextRunnable;
    private TextView broadcastTv;
    private LottieAnimationView lottieDay5;
    /**
     * Five-second auto-open task posted by refreshUi. The close, red-packet and normal check-in
     * handlers remove it before acting, so it cannot fire after the user has chosen.
     */
    private Runnable autoOpenRunnable;
    private TextView checkInInfoView;
    private ImageView day6Bg;
    private TextView day3State;
    private ImageView day3Bg;
    private ImageButton btnClose;
    private ImageView day5Bg;
    private TextView day1Coin;
    private AdLoader2 adLoader;
    private TextView day4Coin;
    /**
     * Copied from the model's isDisplayRPBtn; it chooses which of the two button layouts
     * updateRedPacketButton and updateNormalCheckInButton build.
     */
    private boolean hasReward;
    private ImageView day7Bg;

    /**
     * The Handler is created on the thread that constructs the activity and uses that thread's
     * looper. hasLatestData starts false, so by default one emission is skipped.
     */
    public QfqCheckInDialog() {
        this.context = this;
        this.randomTextDelay = 0;
        this.handler = new Handler();
        this.hasLatestData = false;
    }

    /**
     * With a reward, the button pulses on the red background when check-in is possible and shows
     * the "more" background otherwise; the click listener is attached in every case.
     */
    private void updateRedPacketButton() {
        if (this.hasReward) {
            if (!canCheckIn()) {
                redPacketButton.setBackgroundResource(R.drawable.sign_more_btn);
            } else {
                animScaleIn(redPacketButton);
                redPacketButton.setBackgroundResource(R.drawable.sign_red_btn_bg);
            }
        } else {
            // Without a red-packet reward the button is hidden but still gets a listener.
            redPacketButton.setVisibility(View.GONE);
        }

        redPacketButton.setOnClickListener(v -> onRedPacketButtonClick(v));
    }

    /**
     * The line under the buttons shows only while check-in is blocked. No claims left gives the
     * come-back-tomorrow text; otherwise a live countdown is shown.
     */
    private void updateCountdownInfo() {
        if (!canCheckIn()) {
            checkInInfoView.setVisibility(View.VISIBLE);

            if (settingModel.getCheckinRemain() == 0) {
                checkInInfoView.setText("明日再来吧");
            } else {
                checkInInfoView.setText("距离下次签到：" + TimeFormatUtil.getInstance(context).formatCountdown(settingModel.getCheckinCountdown()));

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // The model's countdown is in seconds, so 90 becomes a 90000 ms timer that ticks
                // every 1000 ms. Each tick reformats the remaining milliseconds divided by 1000.
                countDownTimer = new CountDownTimer(settingModel.getCheckinCountdown() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        checkInInfoView.setText("距离下次签到：" + TimeFormatUtil.getInstance(context).formatCountdown((int) millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // 倒计时结束
                        settingModel.setCheckinCountdown(0);
                        // With the countdown at 0, canCheckIn turns true if claims remain, so
                        // refreshUi switches the buttons to the claimable state and hides this
                        // line. It also re-posts the auto-open and reports the show event again.
                        refreshUi();
                    }
                }.start();
            }
        } else {
            checkInInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after setContentView. Only days 1, 2, 4, 5 and 6 get a coin label here, and the
     * info line starts hidden until updateCountdownInfo decides.
     */
    private void findViews() {
        broadcastTv = findViewById(R.id.broastTv);
        btnClose = findViewById(R.id.iv_close);
        day1Bg = findViewById(R.id.iv_day1_bg);
        day2Bg = findViewById(R.id.iv_day2_bg);
        day3Bg = findViewById(R.id.iv_day3_bg);
        day4Bg = findViewById(R.id.iv_day4_bg);
        day5Bg = findViewById(R.id.iv_day5_bg);
        day6Bg = findViewById(R.id.iv_day6_bg);
        day7Bg = findViewById(R.id.iv_day7_bg);
        lottieDay1 = findViewById(R.id.lv_day1);
        lottieDay2 = findViewById(R.id.lv_day2);
        lottieDay3 = findViewById(R.id.lv_day3);
        lottieDay4 = findViewById(R.id.lv_day4);
        lottieDay5 = findViewById(R.id.lv_day5);
        lottieDay6 = findViewById(R.id.lv_day6);
        lottieDay7 = findViewById(R.id.lv_day7);
        day1State = findViewById(R.id.tv_day1_state);
        day2State = findViewById(R.id.tv_day2_state);
        day3State = findViewById(R.id.tv_day3_state);
        day4State = findViewById(R.id.tv_day4_state);
        day5State = findViewById(R.id.tv_day5_state);
        day6State = findViewById(R.id.tv_day6_state);
        day7State = findViewById(R.id.tv_day7_state);
        day1Coin = findViewById(R.id.tv_day1_coin);
        day2Coin = findViewById(R.id.tv_day2_coin);
        day4Coin = findViewById(R.id.tv_day4_coin);
        day5Coin = findViewById(R.id.tv_day5_coin);
        day6Coin = findViewById(R.id.tv_day6_coin);
        checkInInfoView = findViewById(R.id.tv_check_in_info);
        checkInInfoView.setVisibility(View.GONE);
        redPacketButton = findViewById(R.id.btn_red_packet);
        normalCheckInButton = findViewById(R.id.btn_normal);
        adContainer = findViewById(R.id.ad_container);
    }


    /**
     * Fills the labels from the model's coin list by zero-based index, so day 1 reads index 0 and
     * day 4 reads index 3. A null list or any size other than 7 leaves the labels as inflated.
     */
    private void updateDayCoins() {
        if (settingModel.getCheckinCoinList() != null && settingModel.getCheckinCoinList().size() == 7) {
            day1Coin.setText("" + settingModel.getCheckinCoinList().get(0));
            day2Coin.setText("" + settingModel.getCheckinCoinList().get(1));
            day4Coin.setText("" + settingModel.getCheckinCoinList().get(3));
            day5Coin.setText("" + settingModel.getCheckinCoinList().get(4));
            day6Coin.setText("" + settingModel.getCheckinCoinList().get(5));
        }
    }

    /**
     * Every outcome except a non-null model with a non-zero coin closes the dialog at once. An
     * exception while showing the reward dialog is printed and closes the dialog too.
     */
    private void requestMultipleReward() {
        // The body holds only the doubling key. A JSONException here is printed, and the request
        // is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", multipleKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstance().post(ApiConfig.getBaseUrl(), "Charge/MultipleDo", jsonObject, new HttpRequestManager.Callback() {
            @Override
            public void onSuccess(JSONObject response) {

                // Status 0 is the only success value; any other status, a missing model or a zero
                // coin closes the dialog.
                int status = response.optInt("status");
                if (status == 0) {
                    JSONObject modelObj = response.optJSONObject("model");

                    if (modelObj == null) {
                        finish();
                        return;
                    }
                    int coin = modelObj.optInt("coin");
                    if (coin == 0) {
                        finish();
                        return;
                    }

                    try {
                        // A missing ext makes the optDouble call below throw, and the catch turns
                        // that into a close.
                        JSONObject extra = response.optJSONObject("ext");
                        double price = extra.optDouble("cash");
                        // For example, an ext coin of 500 with cash 0.05 gives "500≈0.05元".
                        String coinDesc = extra.getInt("coin") + "≈" + price + "元";

                        // The JSON carries a closeButton and, unlike the first reward dialog, no
                        // topButtonInfo. Closing the dialog finishes this activity, and onReward
                        // does nothing.
                        getAdLoader().showRewardDialog(QfqCheckInDialog.this, 0,
                                "{\"iconUrl\":\"\",\"title\":\"获得奖励\",\"hasReward\":1,\"desc\":\"\",\"rewardCount\":\"+"
                                        + coin
                                        + "\",\"rewardUnit\":\"金币\",\"adCode\":\"checkin_direct_feed\",\"adType\":0,\"coinDesc\":\""
                                        + coinDesc
                                        + "\",\"channel\":\"\",\"noIntercept\":0,\"taskId\":\"\",\"actionId\":\"\",\"text1\":\"\",\"text2\":\"\",\"text3\":\"\",\"closeButton\":{\"visible\":1,\"time\":3,\"data\":\"inherit\"},\"extraButton\":null}",
                                new AdLoader2.Callback() {
                            @Override
                            public void onClose() {
                                finish();
                            }

                            @Override
                            public void onReward(String excitationExtra, String status) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onError(String errorMsg) {

                finish();
            }
        });
    }

    /**
     * If check-in is blocked, the dialog just closes. Otherwise the auto-open is cancelled so it
     * cannot open the packet screen a second time, the click is reported, and
     * QfqCheckInPacketDialog starts without a transition.
     */
    private void onRedPacketButtonClick(View v) {
        if (!canCheckIn()) {
            finish();
            return;
        }

        if (autoOpenRunnable != null) {
            handler.removeCallbacks(autoOpenRunnable);
        }

        if (canCheckIn()) {
            reportCheckInEvent(0, "红包签到点击");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(context, QfqCheckInPacketDialog.class);
            startActivity(intent);
        } else {
            reportCheckInEvent(0, "赚取更多金币点击");
        }
        finish();
    }
    /**
     * Only a successful video leads to the multiplied-reward request; the code argument is not
     * read.
     */
    private void onRewardAdResult(boolean success, String code) {

        if (success) {
            requestMultipleReward();
        }
    }

    /**
     * Chooses between two layouts. With a red-packet reward this is a text-only secondary button,
     * shown only while check-in is possible. Without one it is the main image button, shown in
     * both states. When the model's check-in flag is false, the button is hidden and gets no
     * listener.
     */
    private void updateNormalCheckInButton() {
        if (!settingModel.isIscheckin()) {
            normalCheckInButton.setVisibility(View.GONE);
            return;
        }

        if (hasReward) {
            if (!canCheckIn()) {
                normalCheckInButton.setVisibility(View.GONE);
            } else {
                // Clearing the background leaves the text. A general amount of 20 gives
                // "普通签到(20金币)", and 0 or less drops the amount.
                normalCheckInButton.setBackground(null);
                if (settingModel.getCheckinFromGeneral() > 0) {
                    normalCheckInButton.setText("普通签到(" + settingModel.getCheckinFromGeneral() + "金币)");
                } else {
                    normalCheckInButton.setText("普通签到");
                }
                normalCheckInButton.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) normalCheckInButton.getLayoutParams();
                // A 2 dp top margin is used in the reward layout, against 18 dp in the layout
                // below.
                layoutParams.topMargin = DensityUtil.dpToPx(this, 2);
                normalCheckInButton.setLayoutParams(layoutParams);
            }
        } else {
            if (!canCheckIn()) {
                normalCheckInButton.setBackgroundResource(R.drawable.sign_more_btn);
            } else {
                animScaleIn(normalCheckInButton);
                normalCheckInButton.setBackgroundResource(R.drawable.normal_btn);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) normalCheckInButton.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(this, 18);
            normalCheckInButton.setLayoutParams(layoutParams);

            normalCheckInButton.setVisibility(View.VISIBLE);
            // The text is cleared so that only the drawable set above shows.
            normalCheckInButton.setText(null);
        }

        // Every branch reaches this line except a disabled check-in, which returned earlier.
        normalCheckInButton.setOnClickListener(v -> onNormalCheckInClick(v));
    }

    /**
     * The first call only sets hasLatestData and returns, so the UI is built from the second
     * emission unless the intent's "isLatestData" extra was true or no settings were cached. After that, a null model is
     * ignored, and a model with check-in closed finishes the dialog.
     */
    private void onSettingsLoaded(QfqHomeSettingModel model) {
        if (this.hasLatestData) {
            if (model == null) {
                return;
            }

            this.settingModel = model;
            if (!this.settingModel.isCheckinIsOpen()) {
                finish();
                return;
            }

            // hasReward is refreshed from each accepted model before refreshUi reads it.
            this.hasReward = this.settingModel.isDisplayRPBtn();
        } else {
            this.hasLatestData = true;
            return;
        }

        refreshUi();
    }

    /**
     * Writes one fake winner line to the banner and then reschedules itself, so the banner keeps
     * changing until onDestroy removes the task.
     */
    private void startRandomWinnerText() {
        String nick = "";
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            // The range 97 to 122 covers 'a' to 'z', so nick is six random lowercase letters.
            int choice = (int) (Math.random() * 26 + 97);
            nick = nick + (char) choice;
        }
        // nextInt(899) gives 0 to 898, so id runs from 100 to 998.
        int id = random.nextInt(899) + 100;

        // ran is 0 to 99, so the fractional bounds act as the next integer down. For example, 0–15
        // gives "6", 16–23 gives "5.25" and 81–99 gives "1".
        int ran = random.nextInt(100);
        String prize;
        if (ran <= 15) {
            prize = "6";
        } else if (ran <= 23.75) {
            prize = "5.25";
        } else if (ran <= 32.5) {
            prize = "4.12";
        } else if (ran <= 41.25) {
            prize = "3.88";
        } else if (ran <= 61.25) {
            prize = "2.16";
        } else if (ran <= 70) {
            prize = "2.24";
        } else if (ran <= 80) {
            prize = "1.88";
        } else {
            prize = "1";
        }

        String text = "趣友" + nick + id + " 获得" + prize + "元红包";
        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);
        // The span colours only the amount. With nick "abcdef", id 523 and prize "5.25", the start
        // is 2 + 6 + 3 + 3 = 14 and the end is 18.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB821")),
                "趣友".length() + nick.length() + String.valueOf(id).length() + " 获得".length(),
                "趣友".length() + nick.length() + String.valueOf(id).length() + " 获得".length() + prize.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        broadcastTv.setText(spanStr);

        // The delay falls between 2 and 5 seconds, and the earlier callback is removed first so
        // only one task stays queued.
        randomTextDelay = random.nextInt(4) + 2;
        if (randomTextRunnable != null) {
            handler.removeCallbacks(randomTextRunnable);
        }

        randomTextRunnable = () -> startRandomWinnerText();
        handler.postDelayed(randomTextRunnable, randomTextDelay * 1000);
    }

    /**
     * Marks the current day as claimable. The label shows the remaining claim count, and the day's
     * Lottie animation loops until the activity ends.
     */
    private void showAvailableDay(LottieAnimationView lottie, TextView label) {
        label.setBackgroundResource(R.drawable.tian_green_bottom);
        label.setText("可领" + settingModel.getCheckinRemain() + "次");
        lottie.setVisibility(View.VISIBLE);
        lottie.playAnimation();
        lottie.setRepeatCount(LottieDrawable.INFINITE);
    }

    private void onCloseButtonClick(View v) {
        if (autoOpenRunnable != null) {
            handler.removeCallbacks(autoOpenRunnable);
        }
        reportCheckInEvent(0, "关闭按钮点击");
        finish();
    }

    /**
     * keepDays is the current day of the streak, from 1 to 7. Earlier days are marked claimed; the
     * current day is marked claimed if no claims remain and claimable otherwise. For example,
     * keepDays 3 with 2 remaining greys days 1 and 2 and shows day 3 with "可领2次". Any other value
     * leaves the tiles untouched.
     */
    private void updateDayStates(int keepDays) {
        boolean completedAll = settingModel.getCheckinRemain() == 0;
        switch (keepDays) {
            case 1: {
                if (completedAll) {
                    markDayClaimed(day1Bg, day1State);
                } else {
                    showAvailableDay(lottieDay1, day1State);
                }
                break;
            }
            case 2: {
                markDayClaimed(day1Bg, day1State);
                if (completedAll) {
                    markDayClaimed(day2Bg, day2State);
                } else {
                    showAvailableDay(lottieDay2, day2State);
                }
                break;
            }
            case 3: {
                markDayClaimed(day1Bg, day1State);
                markDayClaimed(day2Bg, day2State);
                if (completedAll) {
                    markDayClaimed(day3Bg, day3State);
                } else {
                    showAvailableDay(lottieDay3, day3State);
                }
                break;
            }
            case 4: {
                markDayClaimed(day1Bg, day1State);
                markDayClaimed(day2Bg, day2State);
                markDayClaimed(day3Bg, day3State);
                if (completedAll) {
                    markDayClaimed(day4Bg, day4State);
                } else {
                    showAvailableDay(lottieDay4, day4State);
                }
                break;
            }
            case 5: {
                markDayClaimed(day1Bg, day1State);
                markDayClaimed(day2Bg, day2State);
                markDayClaimed(day3Bg, day3State);
                markDayClaimed(day4Bg, day4State);
                if (completedAll) {
                    markDayClaimed(day5Bg, day5State);
                } else {
                    showAvailableDay(lottieDay5, day5State);
                }
                break;
            }
            case 6: {
                markDayClaimed(day1Bg, day1State);
                markDayClaimed(day2Bg, day2State);
                markDayClaimed(day3Bg, day3State);
                markDayClaimed(day4Bg, day4State);
                markDayClaimed(day5Bg, day5State);
                if (completedAll) {
                    markDayClaimed(day6Bg, day6State);
                } else {
                    showAvailableDay(lottieDay6, day6State);
                }
                break;
            }
            case 7: {
                markDayClaimed(day1Bg, day1State);
                markDayClaimed(day2Bg, day2State);
                markDayClaimed(day3Bg, day3State);
                markDayClaimed(day4Bg, day4State);
                markDayClaimed(day5Bg, day5State);
                markDayClaimed(day6Bg, day6State);
                if (completedAll) {
                    // Day 7 uses its own larger drawables instead of going through markDayClaimed
                    // or showAvailableDay.
                    day7Bg.setBackgroundResource(R.drawable.ten_gray);
                    day7State.setBackgroundResource(R.drawable.ten_gray_big);
                    day7State.setText("已领取");
                } else {
                    day7State.setBackgroundResource(R.drawable.ten_green_big);
                    day7State.setText("可领" + settingModel.getCheckinRemain() + "次");
                    lottieDay7.setVisibility(View.VISIBLE);
                    lottieDay7.playAnimation();
                    lottieDay7.setRepeatCount(LottieDrawable.INFINITE);
                }
                break;
            }
        }
    }

    /**
     * The comparison is by reference, so only the day-3 background view gets the five_gray
     * drawable and every other day gets tian_dark.
     */
    private void markDayClaimed(ImageView background, TextView state) {
        if (background == day3Bg) {
            day3Bg.setBackgroundResource(R.drawable.five_gray);
        } else {
            background.setBackgroundResource(R.drawable.tian_dark);
        }

        state.setBackgroundResource(R.drawable.tian_gray_bottom);
        state.setText("已领取");
    }

    /**
     * Does nothing until a model exists. The close button's visibility follows the model's
     * closable flag, though its listener is attached either way. The day tiles, red-packet button,
     * countdown line and normal button are then redrawn in that order.
     */
    private void refreshUi() {
        if (settingModel == null) {
            return;
        }

        if (settingModel.getCheckinCloseAble() == 1) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(v -> onCloseButtonClick(v));
        updateDayViews(settingModel.getCheckinKeepDays());
        updateRedPacketButton();
        updateCountdownInfo();
        updateNormalCheckInButton();
        // The previous auto-open is removed before posting, so repeated refreshes, such as the one
        // from the countdown timer, keep a single pending task.
        if (settingModel.isIsautocheckin()) {
            if (autoOpenRunnable != null) {
                handler.removeCallbacks(autoOpenRunnable);
            }

            autoOpenRunnable = () -> openPacketIfReady();
            handler.postDelayed(autoOpenRunnable, 5000);
        }
        // Reported on every refresh, so the timer's finish produces a second show event.
        reportCheckInEvent(0, "签到弹窗展示");
    }

    /**
     * Opens the packet only while check-in is possible (countdown 0 and a claim left). Otherwise
     * it only logs an event and the dialog stays open.
     */
    private void openPacketIfReady() {
        if (canCheckIn()) {
            reportCheckInEvent(0, "红包签到点击");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setClass(context, QfqCheckInPacketDialog.class);
            startActivity(intent);
            finish();
        } else {
            reportCheckInEvent(0, "赚取更多金币点击");
        }
    }

    /**
     * The null check lets this run safely before any model has arrived.
     */
    private void updateDayViews(int keepDays) {
        if (settingModel == null) {
            return;
        }

        updateDayCoins();
        updateDayStates(keepDays);
    }

    private void loadMultipleRewardAd() {
        // Type 4 and the ad code are handed to the loader, and only the result is forwarded.
        QfqAdLoaderUtil.loadVideoByType(this, 4, "checkin_multiple_reward", (success, code) -> {
            onRewardAdResult(success, code);
        });
    }

    /**
     * Reads settingModel without a null check, so it is reached only after a model has been
     * accepted. A coin amount of 0 omits the earned-coins field, and an empty stage omits the
     * event name.
     */
    private void reportCheckInEvent(int coinAmount, String stage) {
        EventTracker eventTracker = EventTracker.createEvent("checkinWindows");
        eventTracker.put("checkin_times", settingModel.getCheckinTimes());
        eventTracker.put("continuous_checkin_days", settingModel.getCheckinKeepDays());
        eventTracker.put("account_coins", UserManager.getInstance().getCoins());
        // The window type depends on the countdown alone, not on the remaining claims.
        eventTracker.put("windows_type", settingModel.getCheckinCountdown() != 0 ? "不可签到" : "可签到");

        if (coinAmount != 0) {
            eventTracker.put("checkin_goldearned_number", coinAmount);
        }
        if (!JsonUtils.isEmpty(stage)) {
            eventTracker.put("checkin_event", stage);
        }

        eventTracker.send();
    }

    /**
     * Proceeds only with a reward layout or an open check-in; otherwise the dialog just closes.
     * The flow is: the check-in request, then a reward dialog with a doubling button, then a
     * rewarded video, then requestMultipleReward.
     */
    private void onNormalCheckInClick(View v) {
        if (this.hasReward || canCheckIn()) {
            if (this.autoOpenRunnable != null) {
                this.handler.removeCallbacks(this.autoOpenRunnable);
            }

            // The flag is stored before the request is sent, so it is set even when the check-in
            // later fails.
            SpStore.putBoolean(this, "normal_red_package", true);
            reportCheckInEvent(0, "普通签到点击");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("checkinType", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ApiRequest.getInstance().post(ApiConfig.getBaseUrl(), "Home/Checkin", jsonObject, new HttpRequestManager.Callback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // getInt throws when status is missing, and the catch below then shows
                            // the default failure toast and closes.
                            if (response.getInt("status") == 0) {
                                JSONObject responseModel = response.optJSONObject("model");

                                // The check-in is paid already, so a missing model, doubling
                                // object or ext reads as 0 (and an empty key) and the reward
                                // still shows.
                                int coin = responseModel == null ? 0 : responseModel.optInt("coin");
                                JSONObject randomMultiple = responseModel == null ? null : responseModel.optJSONObject("mutiple");
                                int mul = randomMultiple == null ? 0 : randomMultiple.optInt("mutiple");
                                multipleKey = randomMultiple == null ? "" : randomMultiple.optString("key");

                                JSONObject extra = response.optJSONObject("ext");
                                double price = extra == null ? 0 : extra.optDouble("cash");
                                // Unlike the other ext reads, getInt throws when coin is absent,
                                // which leads to the same failure path.
                                int extCoin = extra == null ? 0 : extra.getInt("coin");

                                coinDescription = extCoin + "≈" + price + "元";

                                reportCheckInEvent(coin, "签到成功");

                                // The doubling button's multipleCount is one more than the
                                // server's multiple, so a multiple of 1 shows 2.
                                getAdLoader().showRewardDialog(QfqCheckInDialog.this, 0,
                                        "{\"iconUrl\":\"\",\"title\":\"获得奖励\",\"hasReward\":1,\"desc\":\"\",\"rewardCount\":\"+"
                                                + coin
                                                + "\",\"rewardUnit\":\"金币\",\"adCode\":\"checkin_direct_feed\",\"adType\":0,\"coinDesc\":\""
                                                + coinDescription
                                                + "\",\"channel\":\"\",\"noIntercept\":0,\"taskId\":\"\",\"actionId\":\"\",\"text1\":\"\",\"text2\":\"\",\"text3\":\"\",\"topButtonInfo\":{\"text\":\"奖励翻倍\",\"data\":\"double\",\"multipleCount\":"
                                                + (mul + 1)
                                                + "},\"bottomButtonInfo\":null,\"topCloseButton\":{\"time\":3,\"data\":\"inherit\"},\"extraButton\":null}",
                                        new AdLoader2.Callback() {
                                    @Override
                                    public void onClose() {
                                        finish();
                                    }

                                    @Override
                                    public void onReward(String excitationExtra, String status) {
                                        // Pressing the doubling button reports the reward extra,
                                        // loads the video ad and logs the click. The multiplied
                                        // reward is requested only if that video succeeds.
                                        AdSdkHelper.handleResult(excitationExtra);
                                        loadMultipleRewardAd();
                                        reportCheckInEvent(coin, "普通签到-翻倍奖励点击");
                                    }
                                });
                            } else {
                                // getString throws if msg is absent, and the catch shows the same
                                // default text. An empty msg is replaced here.
                                String message = response.getString("msg");
                                if (TextUtils.isEmpty(message)) {
                                    message = "签到失败，请稍后再试";
                                }
                                ToastUtil.show(context, message);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(context, "签到失败，请稍后再试");
                            finish();
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(context, "签到失败，请稍后再试");
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Passing 0 for both animations makes every close, including those from the callbacks, happen
     * without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.applyFlags(this, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qfq_check_in_3);
        findViews();
        startRandomWinnerText();

        Intent intent = getIntent();
        if (intent != null) {
            // The extra falls back to the current value, so a missing extra keeps the default of
            // skipping one emission.
            hasLatestData = intent.getBooleanExtra("isLatestData", hasLatestData);
        }

        if (!hasLatestData) {
            // A reload is requested when the caller did not mark the data as current.
            UserManager.getInstance().loadUserInfo(null, 0);
            // With nothing cached, the first emission is the reloaded value and must not be skipped.
            hasLatestData = UserManager.getInstance().getSettingsLiveData().getValue() == null;
        }

        // LiveData hands a cached value to a new observer at once. That is the emission skipped
        // when a cache existed, and the reloaded model arrives next. Tying the observer to this
        // activity removes it on destroy.
        UserManager.getInstance().getSettingsLiveData().observe(this, model -> onSettingsLoaded(model));

        // 信息流广告
        int realWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 76);
        QfqAdLoaderUtil.loadFeed(this, adContainer, realWidth, 0, "checkin_feed", null);
    }

    /**
     * Pending runnables, the timer and the ad loader are stopped so that none of them touch
     * the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (randomTextRunnable != null) {
            handler.removeCallbacks(randomTextRunnable);
        }

        if (autoOpenRunnable != null) {
            handler.removeCallbacks(autoOpenRunnable);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (adLoader != null) {
            adLoader.onClose();
        }
    }

    /**
     * Created on first use and kept, so onDestroy closes the loader only if a reward dialog was
     * actually requested.
     */
    public AdLoader2 getAdLoader() {
        if (adLoader == null) {
            adLoader = AdSdkHelper.getInstance();
        }
        return adLoader;
    }

    /**
     * Needs both a zero countdown and at least one claim left. A countdown of 0 with 0 remaining
     * gives false, which shows the come-back-tomorrow text.
     */
    public boolean canCheckIn() {
        return settingModel != null && settingModel.getCheckinCountdown() == 0 && settingModel.getCheckinRemain() > 0;
    }
}
