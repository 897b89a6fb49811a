/*
 * Shows a full-screen wallet dialog activity with the user's coin and cash balances and a list of
 * withdrawal tiers, fed by LiveData observed from UserManager and RewardNavigator. Tapping a tier
 * runs tryWithdraw. With the wechat flag off, it opens a mini program. Otherwise it checks the
 * balance and view count, asks the server whether a verification code is needed, and opens either
 * the verify dialog or the video tips screen. An activity result with request code 1234 loads a
 * full-screen video, and when that video is cached the withdrawal is posted with the coin amount
 * carried in the result Intent. A two-step first-run guide, with its step kept in MMKV, overlays
 * the dialog and blocks the back key until it ends.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.qfq.core.R;
import app.ad.QfqAdLoaderUtil;
import app.sdk.QfqManager;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqWithdrawListModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqWithdrawModel;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import app.util.ToastUtil;
import app.util.ApiRequest;
import app.util.DensityUtil;
import app.wechat.WxHelper;
import app.lib.common.tool.activity.base.QfqBaseActivity;
import app.adsdk.core.loader.AdSdkHelper;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.ViewClickUtil;
import vip.qqf.common.view.ViewUtil;

/**
 * 钱包弹窗
 */
public class QfqWalletDialog extends QfqBaseActivity {

    /**
     * View references bound once in onCreate and reused by updateGuideView and refreshRemainCount.
     */
    private View rootView;
    private TextView moneyText;
    private TextView cashText;
    private View maskLayer;
    private ImageView fingerIcon;
    private TextView guideText;
    private TextView okButton;
    private ImageView withdrawIcon;

    private ImageView supplementIcon;
    private TextView remainCountText;

    private WithdrawAdapter adapter;

    //根布局蒙层是否显示，显示时才允许返回
    private boolean maskShown;
    //第一次加载
    private boolean firstLoad = true;

    /**
     * Entry source from the STATISTICS extra, attached to every tracked event; onCreate replaces
     * an empty value, so logWithdraw's emptiness check on it never drops an event after that.
     */
    private String statistics;
    /**
     * Remaining supplement views for today, copied from the withdraw list model and clamped to
     * zero in refreshRemainCount.
     */
    private int todayVideoCount;

    //是否提现到微信
    private boolean isWechat;
    //申请提现的金币
    private int coin;

    /**
     * Reset before each verification request and set from its response; read only inside that
     * response handler.
     */
    private boolean needVerificationCode;

    /**
     * Suppresses the exit transition so the dialog closes without animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1234 does not check resultCode; the data Intent is passed on to onAdResult,
        // which handles a null Intent and reads the coin amount from it.
        if (requestCode == 1234) {
            QfqAdLoaderUtil.loadVerticalFullScreenVideo(this, "home_tempo_fullscreen", (isCached, posCode) -> onAdResult(data, isCached, posCode));
        } else if (requestCode == 4321 && resultCode == RESULT_OK) {
            openVideoTips();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is honoured only after the guide has ended (maskShown is set in updateGuideView's
        // final branch); during guide steps it is swallowed.
        if (maskShown) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        AdSdkHelper.applyStatusBar(this, false, "#B3000000", true);
        setContentView(R.layout.activity_qfq_wallet);
        Intent intent = getIntent();
        if (null != intent) {
            statistics = intent.getStringExtra("STATISTICS");
        }
        // Fallback source label so events stay tagged when the launching Intent carries no
        // STATISTICS extra.
        if (TextUtils.isEmpty(statistics)) {
            statistics = "未知来源";
        }
        //提现弹窗展示
        logEvent("弹窗展示");
        rootView = findViewById(R.id.root);
        moneyText = findViewById(R.id.tv_money);
        cashText = findViewById(R.id.tv_cash);
        remainCountText = findViewById(R.id.tv_remain_count);
        maskLayer = findViewById(R.id.mask_layer);
        fingerIcon = findViewById(R.id.iv_finger);
        guideText = findViewById(R.id.tv_guide_text);
        okButton = findViewById(R.id.tv_ok);
        supplementIcon = findViewById(R.id.iv_supplement);
        withdrawIcon = findViewById(R.id.iv_withdraw);
        ViewClickUtil.setOnClick(findViewById(R.id.iv_help), () -> openHelp()); //帮助
        ViewClickUtil.setOnClick(okButton, () -> updateGuideView()); // 知道了
        ViewClickUtil.setOnClick(supplementIcon, () -> onSupplementClick()); //补充
        ViewClickUtil.setOnClick(findViewById(R.id.iv_close), this::finish); //关闭
        ViewClickUtil.setOnClick(findViewById(R.id.iv_detail), () -> openDetail()); //流水
        ViewClickUtil.setOnClick(withdrawIcon, () -> onWithdrawClick()); //提现

        // Tier clicks from the list go straight into tryWithdraw with that row's model.
        adapter = new WithdrawAdapter((model) -> tryWithdraw(model));
        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setAdapter(adapter);

        //余额
        UserManager.getInstance().getBalanceData().observe(this, this::updateBalance);
        //更新提现列表
        RewardNavigator.getWithdrawListData().observe(this, this::updateWithdrawList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance on every resume, including returns from the help, detail, packet
        // and video screens.
        RewardNavigator.refreshBalance();
    }

    /**
     * 余额变化回调
     */
    private void updateBalance(QfqBaseDataModel model) {
        // A null model or null ext leaves the shown balances untouched.
        if (null != model && null != model.ext) {
            moneyText.setText(String.valueOf(model.ext.getCoin()));
            cashText.setText(String.valueOf(model.ext.getCash()));
        }
    }

    /**
     * 提现列表
     */
    private void updateWithdrawList(QfqWithdrawListModel model) {
        if (null == model) {
            return;
        }
        // Only the value 1 counts as withdrawing directly; any other value sends tryWithdraw down
        // the mini-program path.
        isWechat = model.wechat == 1;
        adapter.setData(model.list);
        todayVideoCount = model.todayVideoTime;
        refreshRemainCount();
        // The guide is started at most once per activity instance; later list refreshes only
        // rebind rows and the remaining count.
        if (firstLoad) {
            firstLoad = false;
            updateGuideView();
        }
    }

    /**
     * 尝试提现
     */
    private void tryWithdraw(QfqWithdrawModel model) {
        // Rows with status 1 are shown disabled but their click is still bound, so this guard is
        // what stops a repeat withdrawal.
        if (model.status == 1) {
            //已提现不予提现
            return;
        }
        // Stored in the field because openVideoTips reads it later, after the verify dialog
        // returns through onActivityResult.
        coin = model.coin;
        //提现按钮点击
        logWithdrawClick("提现点击", coin);
        if (!isWechat) {
            // Without an API handle the click is logged but nothing else happens.
            if (WxHelper.getWxApi(this, QfqManager.getInstance().getWeChatAppId(this)) == null) {
                return;
            }
            //未提现到微信时，跳转小程序
            final String APPID = "YOUR_MINI_PROGRAM_ID";
            final String SCHEME = "pages/xnkad2/a?a=1&_token=%s";
            // The token fills the single %s in the path before the mini program opens; no balance
            // or view-count checks run on this path.
            AdSdkHelper.openMiniProgram(APPID, String.format(Locale.getDefault(), SCHEME, AdSdkHelper.getToken()));
            return;
        }
        // Compares against UserManager's cached coin; for example, a 3000-coin tier with 2000
        // coins on hand shows the toast and logs a failure.
        if (UserManager.getInstance().getCoin() < coin) {
            ToastUtil.show(this, "您账户金币余额不足");
            logWithdraw("提现失败", coin, "您账户金币余额不足");
            return;
        }
        // Tiers whose view requirement is unmet show the server-supplied message as both the toast
        // and the failure reason.
        if (!model.isMeetViewCount) {
            ToastUtil.show(this, model.message);
            logWithdraw("提现失败", coin, model.message);
            return;
        }
        //点击提现请求验证码
        requestVerifyCode();
    }

    private void openVideoTips() {
        QfqWithdrawVideoTipsActivity.start(this, coin, "home_tempo_fullscreen");
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        //先判断是否需要验证码，如果需要校验验证码成功后才播放
        needVerificationCode = false;
        // The host depends on the config's beta flag.
        String baseUrl = QfqManager.getInstance().getConfig().isBeta() ? "http://test.rewards.example/"
                : "https://rewards4.example/";
        ApiRequest apiRequest = ApiRequest.newInstance();
        apiRequest.setBaseUrl(baseUrl);
        apiRequest.setPath("api/hong-bao-withdraw/verification-code");
        apiRequest.addParam("coin", coin);
        apiRequest.request(new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(QfqWalletDialog.this, msg);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // getBoolean throws if the key is missing or not a boolean; the catch only
                    // prints the trace, so neither the verify dialog nor the video tips screen
                    // opens.
                    needVerificationCode = jsonObject.getBoolean("isNeedVerificationCode");
                    //需要验证码时先验证，否则直接进入视频提示
                    if (needVerificationCode) {
                        QfqWithdrawVerifyDialog.start(QfqWalletDialog.this);
                    } else {
                        openVideoTips();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Host for the withdraw call in requestWithdraw, again chosen by the beta flag.
     */
    private String getBaseUrl() {
        boolean beta = QfqManager.getInstance().getConfig().isBeta();
        String baseUrl;
        if (beta) {
            baseUrl = "http://test.rewards.example/";
        } else {
            baseUrl = "https://rewards.example/v2/";
        }
        return baseUrl;
    }

    //视频广告加载结果回调
    private void onAdResult(Intent data, boolean isCached, String posCode) {
        // An uncached ad or missing Intent ends the flow silently; the local coin shadows the
        // field and defaults to 0, which also blocks the request.
        if (isCached && data != null) {
            int coin = data.getIntExtra("coin", 0);
            if (coin > 0) { //金币大于0才能提现
                requestWithdraw(coin);
            }
        }
    }

    private void openHelp() {
        startActivity(new Intent(this, QfqWithdrawHelpDialog.class));

    }

    private void openDetail() {
        startActivity(new Intent(this, QfqWithdrawDetailActivity.class));

    }

    /**
     * 提现
     */
    private void requestWithdraw(final int amount) {
        // Posts the amount to the withdraw endpoint; success, failure and ext updates come back
        // through the callback below.
        String baseUrl = getBaseUrl();
        ApiRequest apiRequest = ApiRequest.getInstance();
        apiRequest.setBaseUrl(baseUrl);
        apiRequest.setPath("Withdraw/Withdraw");
        apiRequest.addParam("coin", amount);
        apiRequest.request(new ApiRequest.ApiCallback<Object>(Object.class) {
            @Override
            public void onExtUpdated(QfqExtModel extModel) {
                // Server-sent account data is handed to UserManager so the cached coin used by
                // tryWithdraw stays current.
                super.onExtUpdated(extModel);
                //更新用户余额
                UserManager.getInstance().updateExt(extModel);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Failures are always logged with the amount, but a toast appears only for a
                // non-empty message.
                logWithdraw("提现失败", amount, msg);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(QfqWalletDialog.this, msg);
                }
            }

            @Override
            public void onResult(boolean success) {
                super.onResult(success);
                if (success) {
                    logWithdrawClick("提现成功", amount);
                    //刷新余额
                    RewardNavigator.refreshBalance();
                    String hint;
                    // 10000 coins make one yuan: 5000 formats as 0.5 with one decimal, while 30000
                    // and 35000 both use integer division and show 3.
                    if (amount < 10000) {
                        hint = String.format(Locale.getDefault(), "提现%.1f元成功，微信稍后到账", amount / 10000f);
                    } else {
                        hint = String.format(Locale.getDefault(), "提现%d元成功，微信稍后到账", amount / 10000);
                    }
                    ToastUtil.show(QfqWalletDialog.this, hint);
                }
            }
        });
    }

    private void onWithdrawClick() {
        // Acts on the first tier only, and only when the list is non-empty; the icon is visible
        // during guide step 1.
        QfqWithdrawModel model = adapter.getItem(0);
        if (null != model) {
            tryWithdraw(model);
            // Advances the guide after the action, so the tap doubles as the guide's next step.
            updateGuideView();
        }
    }

    private void onSupplementClick() {
        // Zero or negative remaining views blocks the packet dialog and shows a toast.
        if (todayVideoCount <= 0) {
            ToastUtil.show(this, "今天次数已用完，请明天再来");
            return;
        }
        //领取钱包红包
        logEvent("补充");
        QfqWalletPacketDialog.start(this);
        updateGuideView();
    }

    private void refreshRemainCount() {
        // Clamping keeps the text from showing a negative count and makes the icon choice below
        // rely only on the count being above zero.
        if (todayVideoCount < 0) {
            todayVideoCount = 0;
        }
        ViewUtil.setImageRes(supplementIcon,
                todayVideoCount > 0 ? R.mipmap.ic_qfq_wallet_supplement : R.mipmap.ic_qfq_wallet_supplement_disabled);
        remainCountText.setText(String.format(Locale.getDefault(), "今天剩余观看次数:%d", todayVideoCount));
    }


    /**
     * Event without an amount; count 0 is skipped by logWithdraw.
     */
    private void logEvent(String event) {
        logWithdraw(event, 0, null);
    }

    private void logWithdrawClick(String event, int count) {
        logWithdraw(event, count, null);
    }

    /**
     * Sends one withdrawDlg event; the count is added only when positive and the failure reason
     * only when non-empty.
     */
    private void logWithdraw(String event, int count, String failReason) {
        if (TextUtils.isEmpty(statistics) || TextUtils.isEmpty(event)) {
            return;
        }
        EventTracker tracker = EventTracker.create("withdrawDlg");
        tracker.put("withdraw_enter", statistics);
        tracker.put("withdraw_event", event);
        if (count > 0) {
            tracker.put("withdraw_count", count);
        }
        if (!TextUtils.isEmpty(failReason)) {
            tracker.put("withdraw_fail", failReason);
        }
        tracker.send();
    }

    private void updateGuideView() {
        // The step defaults to 2 and is decremented on each guided call; on a fresh install the
        // first call shows step 2 (supplement) and stores 1, the next shows step 1 (withdraw) and
        // stores 0, and the next ends the guide and enables back. Because it is persisted, later
        // openings skip straight to the final branch.
        int step = MMKV.defaultMMKV().decodeInt("GUIDE_STEP_COUNT", 2);
        if (step == 1 || step == 2) {
            maskShown = false;
            // The root background doubles as a state marker: it is cleared and the status bar
            // lightened only on the first guided step, so repeated steps don't reapply them.
            if (null != rootView.getBackground()) {
                AdSdkHelper.applyStatusBar(this, false, "#99000000", true);
                rootView.setBackground(null);
            }
            if (step == 2) {
                // Step 2 anchors the finger to the header and the supplement icon, offset by fixed
                // dp margins.
                ViewGroup.LayoutParams params = fingerIcon.getLayoutParams();
                if (params instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    layoutParams.topToTop = R.id.iv_header;
                    layoutParams.endToEnd = R.id.iv_supplement;
                    layoutParams.topMargin = DensityUtil.dp2px(this, 38);
                    layoutParams.rightMargin = DensityUtil.dp2px(this, 34);
                    fingerIcon.setLayoutParams(layoutParams);
                }
                // Raises the supplement icon's Z so it draws over same-level siblings; step 1
                // resets it to 0.
                supplementIcon.setTranslationZ(1f);
                guideText.setText("看视频即可补充金币");
                withdrawIcon.setVisibility(View.GONE);
            }
            // Step 1 anchors the finger to the list and shows the dialog's own withdraw icon,
            // making onWithdrawClick reachable.
            if (step == 1) {
                ViewGroup.LayoutParams params = fingerIcon.getLayoutParams();
                if (params instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    layoutParams.topToTop = R.id.rv_list;
                    layoutParams.endToEnd = R.id.rv_list;
                    layoutParams.topMargin = DensityUtil.dp2px(this, 32);
                    layoutParams.rightMargin = DensityUtil.dp2px(this, 57);
                    fingerIcon.setLayoutParams(layoutParams);
                }
                supplementIcon.setTranslationZ(0f);
                guideText.setText("金币足够即可提现");
                withdrawIcon.setVisibility(View.VISIBLE);
            }
            maskLayer.setVisibility(View.VISIBLE);
            fingerIcon.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
            // Saved right away, so the next tap or a reopened dialog continues from the following
            // step.
            step--;
            MMKV.defaultMMKV().encode("GUIDE_STEP_COUNT", step);
        } else {
            // Guide finished: restores the dark root background and status bar once, hides every
            // guide view and the withdraw icon, and allows back.
            maskShown = true;
            if (null == rootView.getBackground()) {
                AdSdkHelper.applyStatusBar(this, false, "#B3000000", true);
                rootView.setBackgroundColor(Color.parseColor("#B3000000"));
            }
            maskLayer.setVisibility(View.GONE);
            fingerIcon.setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            withdrawIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one tier row; the top and bottom texts show the same yuan amount, and which one is
     * visible marks the disabled or enabled look, while the center text shows the raw coin count.
     */
    private static class WithdrawViewHolder extends RecyclerView.ViewHolder {

        public TextView topMoneyText;
        public TextView bottomMoneyText;
        public TextView centerMoneyText;
        public ImageView packetIcon;
        public ImageView withdrawIcon;

        public WithdrawViewHolder(@NonNull View itemView) {
            super(itemView);
            topMoneyText = itemView.findViewById(R.id.tv_money_top);
            bottomMoneyText = itemView.findViewById(R.id.tv_money_bottom);
            centerMoneyText = itemView.findViewById(R.id.tv_money_center);
            packetIcon = itemView.findViewById(R.id.iv_packet);
            withdrawIcon = itemView.findViewById(R.id.iv_withdraw);
        }

        public void showDisabled() {
            topMoneyText.setVisibility(View.VISIBLE);
            bottomMoneyText.setVisibility(View.GONE);
            packetIcon.setImageResource(R.mipmap.bg_packet_withdraw_disabled);
            withdrawIcon.setImageResource(R.mipmap.ic_btn_withdraw_disabled);
        }

        public void showEnabled() {
            topMoneyText.setVisibility(View.GONE);
            bottomMoneyText.setVisibility(View.VISIBLE);
            packetIcon.setImageResource(R.mipmap.bg_packet_withdraw);
            withdrawIcon.setImageResource(R.mipmap.ic_btn_withdraw);
        }
    }

    /**
     * Keeps its own copy of the tiers and forwards withdraw-icon clicks to the listener given at
     * construction.
     */
    private static class WithdrawAdapter extends RecyclerView.Adapter<WithdrawViewHolder> {

        public interface OnWithdrawListener {
            void onWithdraw(QfqWithdrawModel model);
        }

        private final OnWithdrawListener listener;

        private final List<QfqWithdrawModel> withdrawList = new ArrayList<>();

        public WithdrawAdapter(OnWithdrawListener listener) {
            this.listener = listener;
        }

        private void onItemClick(QfqWithdrawModel model) {
            if (listener != null) {
                listener.onWithdraw(model);
            }
        }

        @Override
        public int getItemCount() {
            return withdrawList.size();
        }

        @NonNull
        @Override
        public WithdrawViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_qfq_wallet_withdraw, parent, false);
            return new WithdrawViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WithdrawViewHolder holder, int position) {
            QfqWithdrawModel model = withdrawList.get(position);
            String moneyText;
            // Same conversion as the success toast: 10000 coins per yuan, one decimal below one
            // yuan, truncated whole yuan above.
            if (model.coin < 10000) {
                moneyText = String.format(Locale.getDefault(), "%.1f元", model.coin / 10000f);
            } else {
                moneyText = String.format(Locale.getDefault(), "%d元", model.coin / 10000);
            }
            holder.topMoneyText.setText(moneyText);
            holder.bottomMoneyText.setText(moneyText);
            holder.centerMoneyText.setText(String.valueOf(model.coin));
            if (model.status == 1) {
                holder.showDisabled();
            } else {
                holder.showEnabled();
            }
            // Rebound on every bind so a recycled holder always reports its current model.
            ViewClickUtil.setOnClick(holder.withdrawIcon, () -> onItemClick(model));
        }

        /**
         * Replaces the whole list; a null list leaves it empty, and every row is redrawn.
         */
        public void setData(List<QfqWithdrawModel> list) {
            withdrawList.clear();
            if (null != list) {
                withdrawList.addAll(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Out-of-range indexes, including any index on an empty list, return null instead of
         * throwing.
         */
        public QfqWithdrawModel getItem(int index) {
            if (index >= 0 && index < withdrawList.size()) {
                return withdrawList.get(index);
            }
            return null;
        }
    }

}
