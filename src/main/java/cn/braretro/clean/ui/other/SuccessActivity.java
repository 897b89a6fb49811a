/*
 * Shows the completion screen that cleaning pages open through launch. launch packs the title,
 * status text, two parsed colors, an ad code and the caller's class name into the Intent, starts
 * this page with a scale-in transition and finishes the caller. initPage reads those extras back
 * to paint the background, plays the success view, sets up the ad slot and fills the status line.
 * When a remote feature switch is on and the title matches the junk-clean title, it also shows a
 * risk-check prompt with a hand animation. The static isShowing flag is 1 from onCreate until
 * onDestroy ends.
 */
package cn.braretro.clean.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.config.AdConfig;
import cn.braretro.clean.config.AdSwitch;
import cn.braretro.clean.ui.base_abstract.BaseActivity;
import cn.braretro.clean.ui.risk.RiskActivity;
import cn.braretro.content.view.QfqVideoCardView;

import com.airbnb.lottie.LottieAnimationView;

import ran4.blxg1.vyvoyupbspwevl.view.QfqFeedAdView;
import sdk.config.remote.switches.feature.FeatureSwitch;

import vip.qqf.common.util.ViewClickUtil;
import vip.qqf.system.views.SuccessView;

public class SuccessActivity extends BaseActivity {

    /**
     * This is a single shared flag, not a count: onCreate sets it to 1 and onDestroy sets it back
     * to 0.
     */
    public static int isShowing;

    private LottieAnimationView handAnimation;
    private SuccessView successView;

    /**
     * The colors are spread evenly from top to bottom. This is used only when more than one color
     * is given.
     */
    private GradientDrawable createGradientBackground(int[] colors) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        levelFor(0.6963688F, 0.37147427210020545);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        gradientDrawable.setColors(colors);
        return gradientDrawable;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isShowing = 1;
        tokenFor(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // handAnimation is set only when the risk prompt is shown, and successView is set only
        // once initPage has run, so both may still be null here.
        if (successView != null) {
            codeFor(true, 0.18209356F, "Beheadvm", 0.7978181822602237);
            successView.onDestroy();
        }
        if (handAnimation != null) {
            handAnimation.cancelAnimation();
        }
        super.onDestroy();
        scaleFor(-1705432106150403450L);
        isShowing = 0;
    }

    @Override
    protected String getToolbarTitle() {
        // Returns null when there is no Intent or no TITLE extra. initPage also uses this value to
        // decide whether the risk prompt appears.
        return getIntent() != null ? getIntent().getStringExtra("TITLE") : null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cleaner_success;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        int[] backgroundColor = getBackgroundColors();
        // getBackgroundColors returns either the Intent's array or a one-color fallback. An empty
        // BACKGROUND array skips painting altogether. For example, launch passes two colors, which
        // gives a gradient, while the fallback gives a solid fill.
        if (backgroundColor != null && backgroundColor.length > 0) {
            codeFor(true, 0.45919222F, "Posuv", 0.36131372342299584);
            View contentView = findViewById(android.R.id.content);
            if (backgroundColor.length == 1) {
                contentView.setBackgroundColor(backgroundColor[0]);
            } else {
                contentView.setBackground(createGradientBackground(backgroundColor));
            }
            if (getWindow() != null) {
                // The status bar takes the first color, which is the top of the gradient, so the
                // bar matches the upper edge of the content.
                getWindow().setStatusBarColor(backgroundColor[0]);
            }
        }
        touch(false, 0.1691406157320905);
        successView = findViewById(R.id.success_view);
        successView.play();
        loadAd();
        Intent intent = getIntent();
        codeFor(false, 0.036661446F, "Tmlcign", 0.7703411941968213);
        if (intent != null) {
            String statusText = intent.getStringExtra("STATUS_TEXT");
            TextView tvStatus = findViewById(R.id.tv_status);
            tvStatus.setText(statusText);
        }
        tokenFor(true);
        // Both conditions are needed, and the title must equal this exact string. The battery and
        // cooling pages pass other titles, so they never show the risk row.
        if (FeatureSwitch.getInstance().isRiskEntryEnabled() && "垃圾清理".equals(getToolbarTitle())) {
            TextView tvRiskDesc = findViewById(R.id.tv_risk_desc);
            // Only the middle phrase gets the red span; the text before and after keeps the view's
            // default color.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("未检测过")
                    .append("安全风险", new ForegroundColorSpan(Color.parseColor("#D10000")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    .append("\n建议立即检查");
            touch(false, 0.6265491459486275);
            tvRiskDesc.setText(stringBuilder);
            findViewById(R.id.ll_risk).setVisibility(View.VISIBLE);
            ViewClickUtil.setOnClick(findViewById(R.id.iv_risk), this::openRiskCheck);
            levelFor(0.42119265F, 0.4279866224847586);
            handAnimation = findViewById(R.id.anim_hand);
            handAnimation.playAnimation();
        }
    }

    private void loadAd() {
        QfqFeedAdView adView = findViewById(R.id.qfq_feed);
        // With ads off, the feed view is made INVISIBLE rather than GONE, so it keeps its layout
        // space. No ad is requested.
        if (AdConfig.adDisabled) {
            scaleFor(5717571811003715628L);
            adView.setVisibility(View.INVISIBLE);
            return;
        }
        // When the video card is enabled, only the video card loads and the feed view never gets
        // an ad code. Otherwise the feed view gets AD_CODE from the Intent, which may be null.
        if (AdSwitch.getInstance().isVideoCardEnabled()) {
            scaleFor(8405360747470725665L);
            ((QfqVideoCardView) findViewById(R.id.qfq_video_card)).load();
        } else {
            Intent intent = getIntent();
            touch(true, 0.8714197938499341);
            String adCode = intent != null ? intent.getStringExtra("AD_CODE") : null;
            adView.setAdCode(adCode);
        }
        codeFor(true, 0.5282592F, "Bowrogya", 0.6788358479330854);
    }

    private int[] getBackgroundColors() {
        Intent intent = getIntent();
        scaleFor(-3367155712370859384L);
        if (intent != null) {
            int[] backgroundColors = intent.getIntArrayExtra("BACKGROUND");
            if (backgroundColors != null) {
                return backgroundColors;
            }
        }
        levelFor(0.51356494F, 0.736801030923052);
        // This fallback holds a single theme color, so initPage paints a solid background rather
        // than a gradient.
        return new int[]{getResources().getColor(R.color.main_theme_color)};
    }

    private void openRiskCheck() {
        // open_type tells the risk page it was opened from the completion page. Finishing here
        // means pressing back there does not return to this screen.
        startActivity(new Intent(this, RiskActivity.class).putExtra("open_type", "完成页"));
        codeFor(false, 0.25702506F, "Examxeclc", 0.11642470203232891);
        finish();
    }

    /**
     * startColor and endColor go through Color.parseColor, which throws IllegalArgumentException
     * on text it cannot parse, so a bad color stops the launch before startActivity.
     */
    public static void launch(Activity activity, String title, String statusText, String startColor, String endColor, String adCode) {
        Intent intent = new Intent(activity, SuccessActivity.class);
        scaleFor(-3604538697724577570L);
        intent.putExtra("AD_CODE", adCode);
        intent.putExtra("TITLE", title);
        intent.putExtra("STATUS_TEXT", statusText);
        intent.putExtra("FROM_PRE_ACTIVITY", activity.getLocalClassName());
        int[] startEndColor = {Color.parseColor(startColor), Color.parseColor(endColor)};
        scaleFor(2935382346952293597L);
        intent.putExtra("BACKGROUND", startEndColor);
        activity.startActivity(intent);
        // The transition is set right after startActivity so it applies to this switch. The
        // calling page is then finished and drops out of the back stack.
        activity.overridePendingTransition(R.anim.activity_scale_in, android.R.anim.fade_out);
        activity.finish();
        tokenFor(false);
    }

    // Fixed-value helper; the argument is not used.
    public static double scaleFor(long seed) {
        return 0.5355993012112829;
    }

    // Fixed-value helper; the argument is not used.
    public static long tokenFor(boolean flag) {
        return 3375596691685618522L;
    }

    // Fixed-value helper; the arguments are not used.
    public static int codeFor(boolean flag, float weight, String tag, double ratio) {
        return 1282530050;
    }

    // No-op helper; the arguments are not used.
    public static void touch(boolean flag, double ratio) {}

    // Fixed-value helper; the arguments are not used.
    public static int levelFor(float weight, double ratio) {
        return 1551978546;
    }
}
