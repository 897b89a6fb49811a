/*
 * Abstract base for a home-screen fragment that runs a weekly sign-in card, reward popups and
 * rewarded-video doubling against the backend. initContent registers a user-data observer that
 * stores the coin balance in lastCoin, then sets up refresh and data through subclass hooks.
 * Tapping the sign-in button goes through handleSignInAction. That either plays a rewarded video,
 * whose success calls loadWeekSignIn, or, once all days are signed, starts the withdraw flow in
 * loadWithdrawList. Task rewards follow requestRewardByType, then a popup, an optional video and
 * requestMultipleReward, and every server result is shown through updateWeekSignInView or a popup.
 */
package vip.qufenqian.crayfish.function.qfq;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.braretro.redpacket.R;
import cn.braretro.redpacket.api.ApiClient;
import cn.braretro.redpacket.model.base.BaseResponse;
import cn.braretro.redpacket.model.multiple.MultipleResult;
import cn.braretro.redpacket.model.reward.RewardData;
import cn.braretro.redpacket.model.signin.SignInDraw;
import cn.braretro.redpacket.model.signin.SignInStatus;
import cn.braretro.redpacket.net.callback.BaseCallback;
import cn.braretro.redpacket.ui.base_abstract.BaseFragment;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.ad.AdRequest;
import app.ad.QfqAdLoaderUtil;
import app.sdk.QfqManager;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import app.qfq.core.user.ApiConfig;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import app.util.ApiRequest;
import app.util.DensityUtil;
import app.util.JsonUtil;
import app.util.ToastUtil;
import app.wechat.WxHelper;

import retrofit2.Call;
import retrofit2.Response;

import vip.qqf.common.util.ViewClickUtil;

public abstract class BaseDrNativeFragment extends BaseFragment {
    protected SwipeRefreshLayout swipeRefresh;
    /**
     * Coin balance from the last user-data update; loadWeekSignIn subtracts it from the new
     * balance to size the earned-coin popup.
     */
    protected int lastCoin = 0;


    /**
     * Signs today in; the result is redrawn and, if the balance grew, a popup shows the
     * difference.
     */
    private void loadWeekSignIn() {
        ApiRequest.create(ApiConfig.getBaseUrl(), "WeekSignIn").execute(new ApiRequest.ApiCallback<SignInDraw>(SignInDraw.class) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastUtil.show(getAppContext(),msg);
            }

            @Override
            public void onSuccess(SignInDraw data) {
                if(data != null){
                    // Marked signed before rendering so updateWeekSignInView picks the
                    // post-sign-in button state even if the server leaves the flag unset.
                    data.signedToday = true;
                    updateWeekSignInView(data);

                    if(data.ext != null){
                        // For example, with lastCoin 500 and a returned balance of 620, newCoin is
                        // 120 and the popup shows 120. A zero or negative delta shows no popup.
                        int newCoin = data.ext.getCoin() - lastCoin;
                        if(newCoin > 0){
                            AdRequest adRequest = new AdRequest();
                            adRequest.setCoin(newCoin);
                            QfqAdLoaderUtil.loadPopWindow(getActivity(), getFragmentName(), adRequest, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks the withdraw list, then either submits the weekly withdraw or opens the WeChat mini
     * program.
     */
    private void loadWithdrawList() {
        ApiRequest.create(ApiConfig.getApiUrl(), "v1/withdrawlist").execute(new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastUtil.show(getAppContext(),msg);
            }

            @Override
            public void onSuccess(JSONObject json) {
                int wechat = 0;
                if(json != null){
                    // optInt yields 0 when the key is missing, so a missing field takes the
                    // mini-program branch.
                    wechat = json.optInt("wechat");
                }

                if(wechat > 0){
                    ApiRequest.create(ApiConfig.getBaseUrl(), "WeekSignInDraw").execute(new ApiRequest.ApiCallback<SignInDraw>(SignInDraw.class) {
                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            ToastUtil.show(getAppContext(),msg);
                        }

                        @Override
                        public void onSuccess(SignInDraw data) {
                            if(data != null){
                                updateWeekSignInView(data);
                                ToastUtil.show(getAppContext(),"提现申请已提交");
                            }
                        }
                    });
                }else{
                    String openId = QfqManager.getInstance().getWeChatAppId(getAppContext());
                    // The user token is URL-encoded because it is appended as a query parameter of
                    // the mini-program path.
                    WxHelper.launchMiniProgram(getAppContext(), openId, "YOUR_MINI_PROGRAM_ID","pages/xnkad2/a?a=1&_token="+ encodeParam(UserManager.getInstance().getToken()));
                }
            }
        });
    }

    /**
     * URL-encodes with UTF-8, falling back to the single-argument encode, which uses the platform
     * default charset, if UTF-8 is reported unsupported.
     */
    private String encodeParam(String param){
        String ret;
        try {
            ret = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ret = URLEncoder.encode(param);
        }
        return ret;
    }

    /**
     * Rewarded-video callback for the sign-in button; only a completed video triggers the sign-in
     * request.
     */
    private void handleSerialReward(boolean success, String adVal) {
        if(success){
            //领取奖励
            loadWeekSignIn();
        }
    }

    /**
     * Observer target: updates lastCoin before handing the ext model to the subclass, so later
     * coin deltas use the newest balance.
     */
    private void applyBaseData(QfqBaseDataModel data) {
        if(data != null && data.ext != null) {
            lastCoin = data.ext.getCoin();
            onExtDataLoaded(data.ext);
        }
    }

    private void handleSignInAction(SignInStatus signInStatus) {
        if(signInStatus == null) return;

        // Days still to sign are total minus signed; with days left the video path runs only if
        // today is not yet signed, and with none left only the withdraw flag matters.
        if((signInStatus.total - signInStatus.signed) > 0){
            if(!signInStatus.signedToday) {
                //调用广告领取奖励
                QfqAdLoaderUtil.loadRewardedVideo(getActivity(), "serialSign_reward", this::handleSerialReward);
            }
        }else{
            //如果可提现
            if(signInStatus.canWithdraw){
                loadWithdrawList();
            }
        }
    }

    /**
     * Called after a successful reward response with the task type and the server's taskId.
     */
    protected abstract void onTaskRewarded(int type, long source);

    private void onLoginStateChanged(boolean success) {
        if(success) {
            refreshData();
        }
    }

    /**
     * Refreshes user data whenever the fragment resumes while visible, keeping lastCoin current.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isVisible()){
            UserManager.getInstance().refresh();
        }
    }

    /**
     * Builds the request from a JSON object holding only the type. It is passed through the signer
     * and re-parsed into a flat map; on a JSONException the map stays empty and the request is
     * still sent.
     */
    protected void requestRewardByType(final int taskType, String scene, final String taskKey) {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject();
            json.put("type", taskType);
            params.putAll(JsonUtil.toMap(new JSONObject(app.secure.crypto.param.sign.ParamSigner.sign(json.toString()))));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getClient().service().requestReward(params).enqueue(new BaseCallback<BaseResponse<RewardData>>() {

            // Only when the popup reports the label stored on this AdRequest does it play a
            // rewarded video under the given scene, which callers supply as taskKey.
            private void showIfMatch(AdRequest adRequest, String scene, RewardData data, String action) {
                if(action.equals(adRequest.getLabel())){
                    QfqAdLoaderUtil.loadRewardedVideo(getActivity(), scene, (success, adVal) -> grantReward(data, success, adVal));
                }
            }

            // A completed video claims the multiplied reward using the server's code and count as
            // the multiple.
            private void grantReward(RewardData data,boolean success, String adVal) {
                //领取奖励
                if(success){
                    requestMultipleReward(data.code, data.count);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RewardData>> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            protected void onSuccess(Response<BaseResponse<RewardData>> response) {
                if(response.body() == null) return;

                RewardData data = response.body().data;
                // onTaskRewarded runs for any successful response, whether or not data.ready opens
                // the popup.
                if (response.body().code == 0 && data != null) {
                    if (data.ready) {
                        AdRequest adRequest = new AdRequest();
                        adRequest.setSceneCode(scene);
                        adRequest.setCoin(data.coin);
                        adRequest.setCount(data.count);

                        QfqAdLoaderUtil.loadPopWindow(getActivity(), getFragmentName(), adRequest, label -> showIfMatch(adRequest, taskKey,data,label));
                    }

                    onTaskRewarded(taskType, data.taskId);
                }
                // The server message is toasted for every non-null body, including error codes.
                ToastUtil.show(getAppContext(),response.body().message);
            }

            @Override
            protected void onFinish(Response<BaseResponse<RewardData>> response) {
                super.onFinish(response);
            }

        });
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if(visible){
            UserManager.getInstance().refresh();
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        Gson gson = new Gson();
        Map<Long, JSONObject> map = new HashMap<>();
        UserManager.getInstance().observe(this,data->{
            applyBaseData(data);
        });

        initSwipeRefresh();
        initData();

        QfqManager.getInstance().addInitCallback(this::onLoginStateChanged);
    }



    public abstract void refreshData();

    /**
     * Sends the reward code and multiple to the Multiple endpoint and shows the resulting coins in
     * a popup.
     */
    public void requestMultipleReward(String rewardCode, int multiple) {

        //JSON参数
        JSONObject json = new JSONObject();
        try {
            json.put("code", rewardCode);
            json.put("multiple", multiple);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //广告成功回调给服务器领取奖励
        ApiRequest request = ApiRequest.create(ApiConfig.getBaseUrl(), "Multiple");
        request.put("code", rewardCode);
        request.put("multiple", multiple);
        request.execute(new ApiRequest.ApiCallback<MultipleResult>(MultipleResult.class) {

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastUtil.show(getAppContext(), msg);
            }

            @Override
            public void onSuccess(MultipleResult data) {
                if(data != null && data.success){
                    AdRequest adRequest = new AdRequest();
                    // Popup value is coin plus coin divided by multiple using integer division.
                    // For example, coin 200 with multiple 2 shows 300, and coin 5 with multiple 2
                    // shows 7.
                    adRequest.setCoin(data.coin + (data.coin / multiple));
                    QfqAdLoaderUtil.loadPopWindow(getActivity(), getFragmentName(), adRequest, null);
                }
            }
        });
    }


    /**
     * Redraws the weekly card; a null status hides the panel and the button.
     */
    public void updateWeekSignInView(SignInStatus signInStatus) {
        try {

            // Skips all view work once the host activity is finishing or destroyed.
            if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;

            TextView signinBtn = findViewById(R.id.weekSigninBtn);
            findViewById(R.id.weekSigninPnl).setVisibility(signInStatus == null ? View.GONE : View.VISIBLE);
            signinBtn.setVisibility(signInStatus == null ? View.GONE : View.VISIBLE);

            if(signInStatus != null) {
                int leftDay = signInStatus.total - signInStatus.signed;

                String btnText = null;
                int btnResId = R.mipmap.home_redpacket_week_signin_btn_light;

                // Branches, in order: days left and not signed today (the last day names the
                // amount), signed today with no days counted or finished without withdraw,
                // finished with withdraw, otherwise a countdown. For example, total 7, signed 3,
                // signedToday true gives leftDay 4 and the countdown text.
                if(!signInStatus.signedToday && leftDay > 0){
                    if(leftDay == 1){
                        btnText = "签到领"+signInStatus.amount+"元红包";
                    }else{
                        btnText = "签到领奖励";
                    }
                    btnResId = R.mipmap.home_redpacket_week_signin_btn_light;
                }else if((signInStatus.signedToday && signInStatus.signed==0) || (leftDay <= 0 && !signInStatus.canWithdraw)){
                    btnText = "明日签到继续领奖";
                    btnResId = R.mipmap.home_redpacket_week_signin_btn_dark;
                }else if(leftDay <= 0 && signInStatus.canWithdraw){
                    btnText = String.format("提现%s元", signInStatus.amount);
                    btnResId = R.mipmap.home_redpacket_week_signin_btn_light;
                }else{
                    btnText = String.format("再签%s天%s%s元", leftDay, signInStatus.canWithdraw?"可提":"奖励", signInStatus.amount);
                    btnResId = R.mipmap.home_redpacket_week_signin_btn_dark;
                }

                SpannableStringBuilder titleBuilder = new SpannableStringBuilder("连续签到领现金红包");
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff1300"));
                // Colours the last four characters of the title; the span runs from length minus 4
                // to length.
                titleBuilder.setSpan(colorSpan, titleBuilder.length()-4, titleBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                ((TextView) findViewById(R.id.weekSigninTitleTv)).setText(titleBuilder);
                ((TextView) findViewById(R.id.weekSigninTipTv)).setText(String.format("%s%s元", signInStatus.canWithdraw? "提现" : "", signInStatus.amount));
                signinBtn.setText(btnText);
                signinBtn.setBackgroundResource(btnResId);

                // 添加布局
                LinearLayout resultPnl = findViewById(R.id.weekSigninResultPnl);
                // Cleared first because this method runs again after every sign-in or draw, which
                // would otherwise duplicate icons.
                resultPnl.removeAllViews();

                ImageView imageView;
                // One shared weight-1, zero-width, 5dp-high layout makes each connector line fill
                // an equal share of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dp(getActivity(), 5), 1);
                View view;
                boolean isLast;
                boolean signed;
                // One icon per day with a line between neighbours. For total 7 and signed 3, days
                // 1 to 3 get the signed image and highlighted lines, days 4 to 6 get the unsigned
                // image, and day 7 always shows the red-packet image.
                for (int start = 0; start < signInStatus.total; start++) {
                    isLast = start == signInStatus.total - 1;
                    signed = signInStatus.signed > start;

                    // 添加布局
                    imageView = new ImageView(getActivity());
                    imageView.setImageResource(isLast? R.mipmap.home_redpacket_week_signin_redpacket : (signed? R.mipmap.home_redpacket_week_signin_yes : R.mipmap.home_redpacket_week_signin_no));
                    imageView.setElevation(1);
                    imageView.setTag("weekSigninIv" + (start + 1));
                    resultPnl.addView(imageView);

                    if(!isLast){
                        view = new View(getActivity());
                        view.setBackgroundColor(Color.parseColor(signed? "#FCB31D" : "#D9D9D9"));
                        view.setLayoutParams(params);
                        view.setTag("weekSigninLine" + (start + 1));
                        resultPnl.addView(view);
                    }
                }
            }
            // The click is bound even for a null status, in which case handleSignInAction returns
            // immediately.
            ViewClickUtil.click(signinBtn, ()->handleSignInAction(signInStatus));
        } catch (Exception e) {

        }
    }

    protected abstract void onExtDataLoaded(QfqExtModel ext);

    public abstract void initData();
}
