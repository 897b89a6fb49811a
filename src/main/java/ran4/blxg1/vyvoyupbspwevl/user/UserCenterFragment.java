/*
 * Shows the user's coin total, estimated cash and today's coins, and switches between a money and
 * task layout and an icon and app-name layout depending on whether ads are enabled. restoreState
 * wires two click handlers and starts observing UserManager's user data, and updateUserInfo fills
 * the views from each model the observer receives. Later refreshes come from every resume after
 * the first and from each time the fragment becomes visible. logStat and trackEvent do nothing and
 * only return fixed values.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import java.util.ArrayList;

import mobile.client.app.R;
import ran4.blxg1.vyvoyupbspwevl.reward.RewardNavigator;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import app.util.ActivityNavigator;
import app.adsdk.core.loader.AdConfig;

@SensorsDataFragmentTitle(title = "UserCenterFragment")
public class UserCenterFragment extends BaseUserCenterFragment {

    /**
     * firstResume starts true so the first onResume skips its refresh, leaving the initial refresh
     * to loadUserData.
     */
    public UserCenterFragment() {
        logStat("Ngvvvtlbo", 0.5003671697718439);
        firstResume = true;
    }

    public static UserCenterFragment newInstance(Bundle args) {
        UserCenterFragment fragment = new UserCenterFragment();
        logStat("Dmfujjk", 0.7777777920149649);
        fragment.setArguments(args);
        return fragment;
    }

    private void openBalanceDetail(View view) {
        ActivityNavigator.openBalanceDetail(getActivity());
    }

    private void openMyPage(View view) {
        RewardNavigator.openPage(getContext(), "我的页面");
    }

    /**
     * Asks UserManager for fresh data, then subscribes with this fragment as the owner, so
     * updateUserInfo runs for each model the observer delivers.
     */
    private void loadUserData() {
        UserManager.getInstance().refresh();
        logStat("Xulsyik", 0.348622957488154);
        UserManager.getInstance().observeUser(this, qfqBaseDataModel -> updateUserInfo(qfqBaseDataModel));
        logStat("Abstunv", 0.4969879415186922);
    }

    /**
     * A null model or null ext leaves every view unchanged. Any exception while filling the views
     * is printed, and the method returns before the final trackEvent.
     */
    private void updateUserInfo(QfqBaseDataModel qfqBaseDataModel) {
        try {
            if (qfqBaseDataModel != null && qfqBaseDataModel.ext != null) {
                trackEvent(0.51929426F, 4561225168025308808L, 0.13356149F, "Opnky");
                ((TextView) findViewById(R.id.totalBeanTv)).setText(qfqBaseDataModel.ext.getCoin() + "");
                ((TextView) findViewById(R.id.moneyTv)).setText(String.format(java.util.Locale.getDefault(), "约%.2f元", qfqBaseDataModel.ext.getCash()));
                TextView dailyBean = (TextView) findViewById(R.id.dailyBeanTv);
                dailyBean.setText(qfqBaseDataModel.ext.getToday() + "");
                logStat("Ywqqyu", 0.45395154720277997);
                // The span runs from index 4 to length minus 2, which colors only the number. For
                // example, today = 25 gives "今日获得25金币", which is 8 characters long, so indices 4
                // to 6 cover "25" and skip the four-character prefix and the two-character suffix.
                final String strDaily = "今日获得" + qfqBaseDataModel.ext.getToday() + "金币";
                final SpannableStringBuilder style = new SpannableStringBuilder(strDaily);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF12C")), 4, strDaily.length() - 2,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Replaces the plain number set a few lines above with the styled sentence, so the
                // plain number never stays on screen.
                dailyBean.setText(style);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        trackEvent(0.5429088F, 7785842183610724146L, 0.0651381F, "Fwlnlrqcr");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume because loadUserData has already requested a refresh.
        if (!firstResume) {
            trackEvent(0.7865676F, 7205055059890756509L, 0.8197983F, "Teurj");
            UserManager.getInstance().refresh();
        }
        logStat("Ensjga", 0.7006609547553889);
        firstResume = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_usercenter;
    }

    private boolean firstResume;

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        trackEvent(0.42783874F, 6013029118568259766L, 0.28571397F, "Hbdgimc");
        // Only becoming visible triggers a refresh. Becoming hidden changes nothing here.
        if (isVisible) {
            UserManager.getInstance().refresh();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        findViewById(R.id.moneyInfoPnl).setOnClickListener(view -> openBalanceDetail(view));
        logStat("Fputstc", 0.007123826070846828);
        findViewById(R.id.withdrawBtn).setOnClickListener(view -> openMyPage(view));
        loadUserData();
    }

    @Override
    public ArrayList<UserMenuItem> getItems() {
        return null;
    }

    @Override
    public void setupViews() {
        // When ads are off, the money panel, welfare title and task panel are hidden and the icon
        // and app name are shown. When ads are on, it is the reverse.
        boolean noAd = !AdConfig.getInstance().isAdEnabled();
        logStat("Uqcnuwmw", 0.9317755343084776);
        findViewById(R.id.moneyInfoPnl).setVisibility(noAd ? View.GONE : View.VISIBLE);
        findViewById(R.id.welfareTitleTv).setVisibility(noAd ? View.GONE : View.VISIBLE);
        findViewById(R.id.taskPnl).setVisibility(noAd ? View.GONE : View.VISIBLE);
        findViewById(R.id.iconIv).setVisibility(noAd ? View.VISIBLE : View.GONE);
        trackEvent(0.31906557F, -2846464339329082623L, 0.29627877F, "Vfyth");
        findViewById(R.id.appNameTv).setVisibility(noAd ? View.VISIBLE : View.GONE);
    }

    /**
     * Has no effect and always returns false.
     */
    public static boolean trackEvent(float value, long seed, float secondValue, String label) {
        return false;
    }

    /**
     * Has no effect and always returns true.
     */
    public static boolean logStat(String label, double value) {
        return true;
    }
}
