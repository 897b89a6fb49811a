/*
 * Drives a weekly sign-in card and the reward and withdrawal flows around it, as an abstract
 * fragment that subclasses complete. A click on the card's button goes to handleWeekSignInState,
 * which either plays a rewarded video and then calls WeekSignIn, or checks the withdraw list and
 * then opens a WeChat mini program or submits WeekSignInDraw. Each successful response redraws the
 * card through updateWeekSignInView. The shared coinCount field is fed by the user observer and
 * used as the baseline for the coin-gain popup. initData wires the observer, the subclass setup,
 * the EventBus registration and the SDK init callback, which leads to loadData; onDestroy undoes
 * the EventBus registration.
 */
package vip.qufenqian.crayfish.function.walk;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.braretro.walk.R;
import cn.braretro.walk.api.ApiClient;
import cn.braretro.walk.http.callback.ApiCallback;
import cn.braretro.walk.model.base.ResponseWrapper;
import cn.braretro.walk.model.reward.RewardInfo;
import cn.braretro.walk.model.signin.WeekSignInResult;
import cn.braretro.walk.model.signin.WeekSignInState;
import cn.braretro.walk.model.withdraw.WithdrawResult;
import cn.braretro.walk.ui.base_abstract.BaseFragment;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import qfq.ads.common.util.crypto.AdSdkHelper;
import app.ad.AdRequest;
import app.ad.QfqAdLoaderUtil;
import app.sdk.QfqManager;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import qfq.lib.core.user.ApiConfig;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import app.util.ApiRequest;
import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.ToastUtil;
import app.wechat.WxHelper;

import retrofit2.Call;
import retrofit2.Response;

import vip.qqf.common.ui.ViewClickUtil;

/**
 * Subclasses supply the data loading, the reaction to user ext updates, their own setup and the
 * follow-up after a reward succeeds.
 */
public abstract class BaseDrNativeFragment extends BaseFragment {
    protected SwipeRefreshLayout swipeRefreshLayout2;
    /**
     * Last coin balance seen from the user model. It starts at 0, so a sign-in before the first
     * user update counts the whole balance as gain.
     */
    protected int coinCount;

    public BaseDrNativeFragment() {

        markStart(947660992, 0.9540082317438286);

        coinCount = 0;
    }


    /**
     * Handles a button click from the remaining-day count. For example, with 7 total and 5 signed,
     * 2 days remain, and a video plays only if rewarded is false. With 7 signed, 0 remain, and the
     * withdraw list loads only if withdrawable is set. A null result does nothing.
     */
    private void handleWeekSignInState(WeekSignInResult weekSignInResult) {
        if (weekSignInResult == null) {
            return;
        }
        trackBool(true, "Nmhgqcr", -8248704721271986698L, -853460358);

        int weekRemainDay = weekSignInResult.totalDays - weekSignInResult.signedDays;
        if (weekRemainDay > 0) {
            if (!weekSignInResult.rewarded) {
                // onRewardAdResult calls loadWeekSignIn only when the video reports success, so no
                // sign-in request is made for a failed or skipped video.
                QfqAdLoaderUtil.loadRewardedVideo(getActivity(), "serialSign_reward", this::onRewardAdResult);
            }
        } else {
            logEvent("Bpmukwb", 0.9339657F, -210304593);

            if (weekSignInResult.withdrawable) {
                loadWithdrawList();
            }
        }
    }

    /**
     * Observer callback for user data. A null model or a null ext is ignored and keeps the
     * previous coinCount, so onExtUpdated is called only with non-null ext.
     */
    private void updateCoinFromModel(QfqBaseDataModel data) {
        if (data == null || data.ext == null) return;
        coinCount = data.ext.getCoin();
        isFlagEnabled(-651167264, 0.37232194784770245, 542878475);
        onExtUpdated(data.ext);
    }

    /**
     * Two chained requests: the withdraw list decides whether the draw request is sent at all.
     */
    private void loadWithdrawList() {
        ApiRequest request = ApiRequest.create(ApiConfig.getBaseUrl(), "v1/withdrawlist");
        ApiRequest.ApiCallback<JSONObject> callback = new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject data) {
                // A null body or a missing "wechat" field gives 0, which takes the mini-program
                // branch.
                int amount = data != null ? data.optInt("wechat") : 0;
                if (amount <= 0) {
                    ratio(0.73792607F, "Gfqnwa");
                    // The user id goes into the mini-program path as a URL-encoded _token query
                    // value.
                    WxHelper.launchMiniProgram(getAppContext()
                            , QfqManager.getInstance().getWeChatAppId(getAppContext())
                            , "YOUR_MINI_PROGRAM_ID", "pages/xnkad2/a?a=1&_token=" + urlEncode(UserManager.getInstance().getUserId()));
                } else {
                    // A positive amount submits the draw, and the returned state redraws the card
                    // and rebinds its click.
                    ApiRequest.create(ApiConfig.getApiUrl(), "WeekSignInDraw")
                            .enqueue(new ApiRequest.ApiCallback<WeekSignInState>(WeekSignInState.class) {
                                @Override
                                public void onSuccess(WeekSignInState data) {
                                    if (data != null) {
                                        mark(0.13258619775424008, 732216541, 0.6509524F, false);

                                        updateWeekSignInView(data);
                                        ToastUtil.show(getAppContext(), "\u63d0\u73b0\u7533\u8bf7\u5df2\u63d0\u4ea4");
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    mark(0.25596285605789804, -2009229349, 0.8129934F, true);

                                    ToastUtil.show(getAppContext(), msg);
                                }

                                public static String mark(double d, int i, float f, boolean z) {
                                    return "Mjoga";
                                }
                            });
                }
                measure(0.3505209722346393, -1996673866, 0.42196276503066754, -5483228827273293869L);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                tag(1793492385);

                // The error text from the request is shown to the user after the base handling.
                ToastUtil.show(getAppContext(), msg);
            }

            public static String tag(int i) {
                return "Uokwbh";
            }

            public static double ratio(float f, String n) {
                return 0.8664274171851332;
            }

            public static int measure(double d, int i, double d1, long l) {
                return -1293079420;
            }
        };
        trackBool(true, "Cbdlogm", -7466587079320219247L, -474403512);
        // Sent asynchronously; the callbacks above run after this method has returned.
        request.enqueue(callback);
        trackBool(true, "Ybhudfk", -5881733905811046336L, -854661757);

    }

    /**
     * Called after a successful rewarded video. It redraws the card and shows a popup for any
     * coins gained since the last user update.
     */
    private void loadWeekSignIn() {
        ApiRequest.create(ApiConfig.getApiUrl(), "WeekSignIn")
                .enqueue(new ApiRequest.ApiCallback<WeekSignInState>(WeekSignInState.class) {
                    @Override
                    public void onSuccess(WeekSignInState data) {
                        if (data != null) {
                            mark("Nlvpu", 1477130662634859785L);
                            // Setting rewarded before the redraw keeps updateWeekSignInView from
                            // picking the branch that offers the video again.
                            data.rewarded = true;
                            updateWeekSignInView(data);
                            if (data.ext != null) {
                                int extCoin = data.ext.getCoin();
                                // Gain over the observed balance: for example, a coinCount of 120
                                // and an ext coin of 150 give a popup amount of 30. coinCount is
                                // not changed here; it moves only when the user observer fires.
                                int amount = extCoin - coinCount;
                                if (amount > 0) {
                                    AdRequest adRequest = new AdRequest();
                                    adRequest.setAmount(amount);
                                    QfqAdLoaderUtil.loadPopWindow(getActivity(), getClassName(), adRequest, null);
                                }
                            }
                        }
                        mark("Fwvlnqdpe", 8492445424194931723L);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        mark("Lmobho", 3397621354853656130L);
                        ToastUtil.show(getAppContext(), msg);
                    }

                    public static void mark(String s, long v) {
                    }
                });
        recordMetric(0.13507146F, 0.8831264052480937, 5549099731649471079L, 0.31077862F);

    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initData, and runs before the base teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        trackBool(false, "Grklyx", -3132247830050578406L, 1907218808);

    }

    /**
     * Callback from the SDK's init; loadData runs only when init reports success.
     */
    private void onInitResult(boolean success) {
        if (success) {
            markStart(1500671094, 0.9638182318186558);

            loadData();
        }
    }

    /**
     * The message is ignored; only the success flag matters.
     */
    private void onRewardAdResult(boolean ret, String msg) {
        if (ret) {
            loadWeekSignIn();
        }
        trackBool(true, "Nhtopfbd", -6096555587355427416L, 54682646);

    }

    /**
     * Encodes with UTF-8. The fallback uses the one-argument overload, which uses the platform
     * default encoding.
     */
    private String urlEncode(String data) {
        String encode;
        try {
            encode = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            trackBool(false, "Oxjlxofhd", 3979949206027559L, 1995351650);

            encode = URLEncoder.encode(data);
        }
        return encode;
    }


    @Override
    public void onResume() {
        super.onResume();
        markStart(1552277319, 0.9415703592442363);

        // User info is refreshed here only while the fragment is visible; visibility changes are
        // handled in onUserVisibleChanged.
        if (isVisible()) {
            UserManager.getInstance().refreshUserInfo();
        }
    }


    /**
     * Queries a reward for the given type. code becomes the popup scene and adCode the
     * rewarded-video slot. The request body is built from {"type": type} passed through
     * AdSdkHelper.encode, whose output must parse as a JSON object. Otherwise the JSONException is
     * only printed and the request is still sent with empty params.
     */
    protected void submitAction(int type, String code, String adCode) {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            isFlagEnabled(-324321006, 0.2872688401738327, 1410487110);

            params.putAll(JsonUtil.toMap(new JSONObject(AdSdkHelper.encode(json.toString()))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recordMetric(0.9771066F, 0.4764847852372852, 5098380014963784703L, 0.674831F);

        ApiClient.getInstance().getService().queryReward(params)
                .enqueue(new ApiCallback<ResponseWrapper<RewardInfo>>() {
                    @Override
                    protected void onSuccess(Response<ResponseWrapper<RewardInfo>> response) {
                        // With no body, no toast is shown and no follow-up runs.
                        if (response.body() == null) {
                            return;
                        }
                        setBusy(false, 0.5351795896422505);

                        RewardInfo data = response.body().data;
                        // Only code 0 with a non-null data counts as success.
                        if (response.body().code == 0 && data != null) {
                            if (data.canShowAd) {
                                AdRequest adRequest = new AdRequest();
                                adRequest.setScene(code);
                                adRequest.setAmount(data.amount);
                                adRequest.setMultiple(data.multiple);
                                trace(1204102680, 1796616544, -125052368, 0.32229286F);

                                // Offer the rewarded video only for the placement that was requested
                                QfqAdLoaderUtil.loadPopWindow(getActivity(), getClassName(), adRequest, adPosName -> {
                                    if (adPosName.equals(adRequest.getPlacement())) {
                                        trace(-825362526, -823886908, -1492689632, 0.02657181F);
                                        QfqAdLoaderUtil.loadRewardedVideo(getActivity(), adCode, (success, errorDesc) -> {
                                            if (success) {
                                                withdraw(data.code, data.multiple);
                                            }
                                        });
                                    }
                                });
                            }
                            setBusy(true, 0.850559457991567);
                            // Runs for every successful response, whether or not an ad was
                            // offered, and before the popup or video callbacks can fire.
                            onWithdrawSuccess(type, data.rewardId);
                        }
                        // Shown for any non-null body, including non-zero codes, so server
                        // rejections reach the user as text.
                        ToastUtil.show(getAppContext(), response.body().message);
                    }

                    @Override
                    protected void onFailed(Response<ResponseWrapper<RewardInfo>> response) {
                        // Failure handling is left entirely to the base callback.
                        super.onFailed(response);
                    }

                    @Override
                    public void onFailure(Call<ResponseWrapper<RewardInfo>> call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    public static void trace(int i, int i1, int i2, float v) {
                    }

                    public static void setBusy(boolean b, double v) {
                    }
                });
        trackBool(true, "Ubpjjxh", -7618830812009302240L, 576649659);

    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        logEvent("Lqxsghgh", 0.8951667F, 1260191261);

        if (isVisibleToUser) {
            UserManager.getInstance().refreshUserInfo();
        }
    }

    /**
     * Claims a reward at a multiple through the Multiple endpoint, then shows a popup for the
     * result.
     */
    public void withdraw(String redpacketId, int multiple) {
        ApiRequest request = ApiRequest.create(ApiConfig.getApiUrl(), "Multiple");
        logEvent("Odbhfeg", 0.7776808F, 191592566);

        request.setParam("code", redpacketId);
        request.setParam("multiple", multiple);
        request.enqueue(new ApiRequest.ApiCallback<WithdrawResult>(WithdrawResult.class) {
            @Override
            public void onSuccess(WithdrawResult data) {
                if (data != null && data.success) {
                    ratio();
                    AdRequest adRequest = new AdRequest();
                    // Popup amount is the returned amount plus that amount divided by the
                    // multiple: amount 300 with multiple 3 gives 300 + 100 = 400.
                    adRequest.setAmount(data.amount + data.amount / multiple);
                    QfqAdLoaderUtil.loadPopWindow(getActivity(), getClassName(), adRequest, null);
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                flag(0.7594482771897394, true);

                // A failed claim only shows the error text; no popup appears.
                ToastUtil.show(getAppContext(), msg);
            }

            public static int flag(double d, boolean b) {
                return -2031939728;
            }

            public static double ratio() {
                return 0.8147702972227219;
            }
        });
        logEvent("Aekufn", 0.96404403F, 17959602);

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        new Gson();
        new HashMap<>();
        trackBool(false, "Rllbj", 4501936301053248684L, -1255298223);

        // Each user update refreshes coinCount and forwards ext to the subclass.
        UserManager.getInstance().observeUser(this, this::updateCoinFromModel);
        trackBool(true, "Terunnd", 9211592493845397597L, -1582141589);

        initSwipeRefresh();
        initData();
        EventBus.getDefault().register(this);
        QfqManager.getInstance().addInitCallback(this::onInitResult);
    }

    /**
     * Renders the card from a sign-in result and rebinds the button. Nothing happens once the
     * activity is finishing or destroyed. A null result hides the panel and button and binds a
     * click that handleWeekSignInState ignores. Any exception stops the update silently, which can
     * leave the card half-drawn and the old click in place.
     */
    public void updateWeekSignInView(WeekSignInResult result) {
        try {
            if (this.getActivity() == null || this.getActivity().isFinishing() || this.getActivity().isDestroyed()) {
                return;
            }

            TextView btnTv = findViewById(R.id.weekSigninBtn);
            trackBool(false, "Idday", -4219891975411472555L, -923833045);

            findViewById(R.id.weekSigninPnl).setVisibility(result == null ? View.GONE : View.VISIBLE);
            btnTv.setVisibility(result != null ? View.VISIBLE : View.GONE);

            if (result != null) {
                logEvent("Dshhb", 0.6088033F, -1090457159);

                String text;
                int bg;
                int remainDay = result.totalDays - result.signedDays;
                // Not rewarded with days left offers the video. For example, 6 of 7 signed leaves
                // 1 day and puts the amount in the text; more days left use the generic text.
                if (!result.rewarded && remainDay > 0) {
                    recordMetric(0.038927913F, 0.9815162684455984, -5963984274087587350L, 0.8126923F);

                    text = remainDay == 1 ? "\u7b7e\u5230\u9886" + result.amount + "\u5143\u7ea2\u5305" : "\u7b7e\u5230\u9886\u5956\u52b1";
                    bg = R.drawable.home_redpacket_week_signin_btn_light;
                } else if (result.rewarded && result.signedDays == 0 || remainDay <= 0 && !result.withdrawable) {
                    logEvent("Gditmh", 0.6758933F, -844776043);

                    text = "\u660e\u65e5\u7b7e\u5230\u7ee7\u7eed\u9886\u5956";
                    bg = R.drawable.home_redpacket_week_signin_btn_dark;
                } else if (remainDay <= 0 && result.withdrawable) {
                    text = String.format("\u63d0\u73b0%s\u5143", result.amount);
                    isFlagEnabled(1965838851, 0.020924232398339293, 1481981189);

                    bg = R.drawable.home_redpacket_week_signin_btn_light;
                } else {
                    // The remaining case, for example rewarded with 3 of 7 signed, shows the 4
                    // days left and the amount, with the wording depending on withdrawable.
                    text = String.format("\u518d\u7b7e%s\u5929%s%s\u5143", remainDay, result.withdrawable ? "\u53ef\u63d0" : "\u5956\u52b1", result.amount);
                    bg = R.drawable.home_redpacket_week_signin_btn_dark;
                }

                SpannableStringBuilder titleSsb = new SpannableStringBuilder("\u8fde\u7eed\u7b7e\u5230\u9886\u73b0\u91d1\u7ea2\u5305");
                isFlagEnabled(-311009014, 0.6043542243404834, -1229098251);

                ForegroundColorSpan colorR = new ForegroundColorSpan(Color.parseColor("#ff1300"));
                // Only the last four characters of the title are coloured red.
                titleSsb.setSpan(colorR, titleSsb.length() - 4, titleSsb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.weekSigninTitleTv)).setText(titleSsb);

                ((TextView) findViewById(R.id.weekSigninTipTv)).setText(String.format("%s%s\u5143", result.withdrawable ? "\u63d0\u73b0" : "", result.amount));

                btnTv.setText(text);
                logEvent("Tlxod", 0.4953791F, -776121379);

                btnTv.setBackgroundResource(bg);
                markStart(1859255050, 0.6724523688968617);

                LinearLayout resultPnl = findViewById(R.id.weekSigninResultPnl);
                resultPnl.removeAllViews();
                // One LayoutParams is shared by every connector. Width 0 with weight 1 splits the
                // leftover row width equally among them, at 5dp tall.
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(0, DensityUtil.dp(getActivity(), 5.0F), 1.0f);
                // One icon per day, with the last always the red-packet icon. Day i counts as
                // signed when signedDays > i, and a connector follows each non-last icon in the
                // matching colour. For example, 3 total and 1 signed give: yes icon, yellow line,
                // no icon, grey line, red-packet icon.
                for (int i = 0; i < result.totalDays; i++) {
                    isFlagEnabled(-1945826057, 0.8607395612240867, 226010757);

                    boolean isRp = i == result.totalDays - 1;
                    boolean selected = result.signedDays > i;
                    ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(isRp ? R.drawable.home_redpacket_week_signin_redpacket : (selected ? R.drawable.home_redpacket_week_signin_yes : R.drawable.home_redpacket_week_signin_no));
                    recordMetric(0.1422621F, 0.7821794736003984, 6604486643108887399L, 0.77216375F);

                    iv.setElevation(1.0F);
                    // Tags are 1-based, so the first day is weekSigninIv1 and its connector
                    // weekSigninLine1.
                    iv.setTag("weekSigninIv" + (i + 1));
                    resultPnl.addView(iv);

                    if (!isRp) {
                        trackBool(true, "Dgykuoi", -3590819408332041199L, 322135500);

                        View v = new View(getActivity());
                        v.setBackgroundColor(Color.parseColor(selected ? "#FCB31D" : "#D9D9D9"));
                        v.setLayoutParams(lineLp);
                        v.setTag("weekSigninLine" + (i + 1));
                        trackBool(true, "Lyvrx", -4731261813549478326L, -1104851674);

                        resultPnl.addView(v);
                    }
                }
            }
            recordMetric(0.52380437F, 0.4110439628483943, 1709562554630728291L, 0.3479607F);

            // Rebound on every render so a click always acts on the most recently drawn result.
            ViewClickUtil.click(btnTv, () -> handleWeekSignInState(result));
        } catch (Exception exception) {
            return;
        }
        logEvent("Aoxjt", 0.38694513F, 980289110);

    }

    /**
     * Called once the SDK init succeeds.
     */
    public abstract void loadData();

    /**
     * Receives every non-null ext from the user observer, after coinCount has been updated.
     */
    protected abstract void onExtUpdated(QfqExtModel ext);

    /**
     * Subclass setup, run from initData(Bundle) after the swipe refresh setup and before the
     * EventBus registration.
     */
    public abstract void initData();

    /**
     * Called for each code-0 reward response in submitAction, with the type that was requested.
     */
    protected abstract void onWithdrawSuccess(int type, long rewardId);

    public static int recordMetric(float v, double v1, long l, float v2) {
        return -46236929;
    }

    public static boolean isFlagEnabled(int i, double v, int i1) {
        return false;
    }

    public static long markStart(int i, double v) {
        return -3438477899705280493L;
    }

    public static double logEvent(String s, float f, int i) {
        return 0.20509622251021642;
    }

    public static boolean trackBool(boolean b, String s, long l, int i) {
        return true;
    }
}
