/*
 * Shows a check-in red-packet pop-up that loads a rewarded video ad when the user taps the open
 * button, or on its own 1.5 seconds after creation, whichever comes first. A successful load
 * passes its ad code to the check-in request. A successful check-in records a tracking event and
 * shows a reward pop-up through the lazily created ad loader, and the activity finishes when that
 * pop-up closes. A failed load, request or parse ends the activity, with a toast when the request
 * fails.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.main.R;
import app.ad.QfqAdLoaderUtil;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqHomeSettingModel;
import app.util.ToastUtil;
import app.util.ActivityHelper;
import app.adsdk.core.loader.AdLoader2;
import app.util.HttpRequestManager;
import app.util.ApiRequest;
import app.user.ApiConfig;
import app.adsdk.core.loader.AdSdkHelper;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.JsonUtils;

public class QfqCheckInPacketDialog extends AppCompatActivity {

    /**
     * Holds only the delayed automatic ad load; it is cleared on tap and on destroy so that load
     * can't run after either.
     */
    private Handler handler = new Handler();

    /**
     * Created on first use by getAdLoader and released in onDestroy; it stays null if no reward
     * pop-up was ever shown.
     */
    private AdLoader2 adLoader;

    /**
     * Adds the ad fields only when the video load supplied a non-empty code; with an empty code
     * the body carries just checkinType.
     */
    private void checkIn(final String codeId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("checkinType", 1);
            if (!TextUtils.isEmpty(codeId)) {
                jsonObject.put("adcode", codeId);
                jsonObject.put("adtype", 4);
                jsonObject.put("tadc", AdSdkHelper.getTadc(4));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each outcome finishes the activity except a successful check-in, where finishing waits
        // for the reward pop-up to close.
        ApiRequest.getInstance().post(ApiConfig.getBaseUrl(), "Home/Checkin", jsonObject, new HttpRequestManager.Callback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    try {
                        int status = json.getInt("status");
                        if (status == 0) {
                            JSONObject model = json.optJSONObject("model");
                            // The check-in is paid already, so a missing model or ext reads as 0
                            // and the reward still shows.
                            int multiple = model == null ? 0 : model.optInt("multiple");
                            int coin = model == null ? 0 : model.optInt("coin");
                            saveCheckInRecord(coin, "签到成功");
                            JSONObject jsonExt = json.optJSONObject("ext");
                            double cash = jsonExt == null ? 0 : jsonExt.optDouble("cash");
                            // Unlike the optional reads above, getInt throws when ext exists but
                            // has no coin field, so that case ends in the catch below with the
                            // failure toast.
                            int totalCoin = jsonExt == null ? 0 : jsonExt.getInt("coin");
                            // For example, ext coin 1200 and cash 0.12 give "1200≈0.12元", shown as
                            // the coin description under the "+coin" reward count.
                            String cashStr = totalCoin + "≈" + cash + "元";
                            // Only rewardCount and coinDesc change between calls; every other
                            // field of the reward pop-up config is fixed.
                            String config = "{\"iconUrl\":\"\",\"title\":\"获得奖励\",\"hasReward\":1,\"desc\":\"\",\"rewardCount\":\"+" + coin + "\",\"rewardUnit\":\"金币\",\"adCode\":\"checkin_multiple_feed\",\"adType\":0,\"coinDesc\":\"" + cashStr + "\",\"channel\":\"\",\"noIntercept\":0,\"taskId\":\"\",\"actionId\":\"\",\"text1\":\"\",\"text2\":\"\",\"text3\":\"\",\"bottomButtonInfo\":null,\"closeButton\":{\"visible\":1,\"time\":3,\"data\":\"inherit\"},\"extraButton\":null}";
                            getAdLoader().show(QfqCheckInPacketDialog.this, 0, config, new AdLoader2.Callback() {
                                @Override
                                public void onReward(String eventName, String eventMsg) {

                                }

                                @Override
                                public void onClose() {
                                    finish();
                                }
                            });
                            // The pop-up stays until the user closes it; its onClose finishes.
                            return;
                        } else {
                            // getString throws when msg is absent, which also lands in the catch
                            // and its toast.
                            String msg = json.getString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "签到失败，请稍后再试";
                            }
                            ToastUtil.show(QfqCheckInPacketDialog.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.show(QfqCheckInPacketDialog.this, "签到失败，请稍后再试");
                        finish();
                        return;
                    }
                }
                // Reached after a null response or a failed check-in.
                finish();
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(QfqCheckInPacketDialog.this, "签到失败，请稍后再试");
                finish();
            }
        });
    }


    /**
     * 上报签到记录
     *
     * @param gold     金币数
     * @param event 签到事件
     */
    private void saveCheckInRecord(int gold, String event) {
        // A zero gold count and an empty event are left out of the tracked fields, but the event
        // is still committed.
        EventTracker tracker = EventTracker.create("checkinWindows");

        if (gold != 0) {
            tracker.put("checkin_goldearned_number", gold);    //checkin_goldearned_number--金币数
        }

        if (!JsonUtils.isEmptyString(event)) {
            tracker.put("checkin_event", event);    //checkin_event状态事件-签到成功
        }

        tracker.commit();
    }

    /**
     * Reached from the tap or from the delayed post. Success hands the ad code to checkIn, while a
     * failed load closes the dialog without checking in.
     */
    private void loadRewardAd() {
        // One load per dialog: later taps, and a tap after the automatic load, start nothing.
        findViewById(R.id.iv_open).setOnClickListener(null);
        QfqAdLoaderUtil.loadVideoByType(QfqCheckInPacketDialog.this, 4, "checkin_RP_reward", (success, codeId) -> {
            if (success) {
                checkIn(codeId);
            } else {
                finish();
            }
        });
    }

    private void onOpenClick(View iv) {
        // Drops the pending automatic load; clearing the click listener alone wouldn't stop the
        // already-posted 1500 ms call from starting a second load.
        handler.removeCallbacksAndMessages(null);
        loadRewardAd();
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so none of them plays a closing animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityHelper.setStatusBarStyle(this, Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qfq_check_in_packet);

        QfqHomeSettingModel settingModel = UserManager.getInstance().getHomeSettingLiveData().getValue();
        // Without home settings there is no text to show, so the dialog closes before any ad load
        // is scheduled.
        if (settingModel == null) {
            finish();
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // start and end mark the enlarged part right after the two-character prefix "最高"; for
        // example, case 7 gives "最高15元" and enlarges indexes 2 to 4, the "15".
        int start = 2;
        int end = 3;
        switch (settingModel.getCheckinKeepDays()) {
            case 4:
                builder.append("最高5元");
                start = 2;
                end = 3;
                break;
            case 7:
                builder.append("最高15元");
                start = 2;
                end = 4;
                break;
            default:
                // Only a seven-entry list is used, indexed by the streak day count; for example,
                // keepDays 2 with entry "300" gives "最高300金币" and enlarges indexes 2 to 5.
                if (settingModel.getCheckinCoinList() != null && settingModel.getCheckinCoinList().size() == 7) {
                    try {
                        // A day count outside 0 to 6 makes get throw before anything is appended,
                        // so the catch appends the fallback text and the default 2 to 3 range
                        // still fits it.
                        String coin = settingModel.getCheckinCoinList().get(settingModel.getCheckinKeepDays()).toString();
                        builder.append("最高" + coin + "金币");
                        start = 2;
                        end = coin.length() + start;
                    } catch (Exception e) {
                        // 失败时沿用默认的文字和高亮范围
                        builder.append("最高1元");
                    }
                } else {
                    builder.append("最高1元");
                    start = 2;
                    end = 3;
                }
                break;
        }
        // Draws the amount at 1.8 times the normal text size.
        builder.setSpan(new RelativeSizeSpan(1.8f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tv_content)).setText(builder);
        findViewById(R.id.iv_open).setOnClickListener(this::onOpenClick);
        // If the user hasn't tapped within 1.5 seconds, the ad load starts anyway.
        handler.postDelayed(() -> loadRewardAd(), 1500);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending automatic load so it can't run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates the loader on the first call and reuses it afterwards, so onDestroy has a single
     * instance to release.
     */
    public AdLoader2 getAdLoader() {
        if (adLoader == null) {
            adLoader = AdSdkHelper.createAdLoader();
        }
        return adLoader;
    }
}
