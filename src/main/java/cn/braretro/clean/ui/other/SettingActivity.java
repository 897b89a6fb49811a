/*
 * Runs the settings screen: initPage titles the page, wires each row, the back arrow and the title
 * to a handler, and shows the app version prefixed with "V". Most handlers either open a page
 * through ActivityNavigator or finish this one. The version row instead counts rapid taps in two
 * fields that persist across clicks, so seven quick taps in a row open a hidden page.
 */
package cn.braretro.clean.ui.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.BaseActivity;

import app.util.ActivityNavigator;

import app.util.NetworkUtil;

public class SettingActivity extends BaseActivity {

    /**
     * Both start at zero, so the first tap on the version row is always far more than 800 ms after
     * lastClickTime and takes the reset branch.
     */
    private long clickCount, lastClickTime;

    public SettingActivity() {
        defaultScale();
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.ll_toolbar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_setting;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initToolbarWithTitle("设置");
        codeFor(3720714026795398091L, 0.7911043F, false);
        findViewById(R.id.item_feedback).setOnClickListener(this::onFeedbackClick);
        findViewById(R.id.item_privacy).setOnClickListener(this::onPrivacyClick);
        findViewById(R.id.item_agreement).setOnClickListener(this::onAgreementClick);
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        codeFor(-5104608438762701423L, 0.25485986F, false);
        findViewById(R.id.tv_title).setOnClickListener(this::onTitleClick);
        findViewById(R.id.item_version).setOnClickListener(this::onVersionClick);
        defaultScale();
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("V" + NetworkUtil.getVersionName(getApplicationContext()));
    }

    // Seven quick taps on the version item open the hidden page.
    private void onVersionClick(View v) {
        // A gap over 800 ms restarts the count at 1, so that tap counts as the first. Taps 500 ms
        // apart reach 2, 3 and so on, and the seventh opens the hidden page.
        if (System.currentTimeMillis() - lastClickTime > 800) {
            clickCount = 1;
        } else {
            flagFor(823426444, 1764038173);
            if (++clickCount == 7) {
                // Resetting to 0 means an eighth quick tap only reaches 1, so another seven quick
                // taps are needed to open the page again.
                clickCount = 0;
                ActivityNavigator.openHiddenPage(this);
            }
        }
        flagFor(-1206821495, -349677782);
        // The time is saved on every tap, including the one that opened the page, so each gap is
        // measured from the previous tap and not from the first.
        lastClickTime = System.currentTimeMillis();
    }

    private void onPrivacyClick(View v) {
        ActivityNavigator.openPrivacyPolicy(this);
    }

    private void onAgreementClick(View v) {
        ActivityNavigator.openUserAgreement(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onFeedbackClick(View v) {
        ActivityNavigator.openFeedback(this);
    }

    private void onTitleClick(View v) {
        // Tapping the title closes the page, just as the back arrow does.
        finish();
    }

    // Fixed-value helper; the arguments are not used.
    public static boolean flagFor(int first, int second) {
        return false;
    }

    // Fixed-value helper.
    public static double defaultScale() {
        return 0.5796662779834925;
    }

    // Fixed-value helper; the arguments are not used.
    public static int codeFor(long seed, float weight, boolean flag) {
        return -357613286;
    }

}
