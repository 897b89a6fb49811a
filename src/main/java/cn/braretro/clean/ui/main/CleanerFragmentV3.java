/*
 * Builds the cleaner home screen. initData fills each item row with an icon, title, description
 * and optional action label, wires its click to a feature screen, and then shows one of three
 * animated headers chosen by pageType. An application-wide activity lifecycle callback watches
 * which screens are created and then changes pageType or rewrites item descriptions. onResume
 * calls refreshState, so the header follows those changes when the user returns. The ram header
 * counts up to a memory percent estimated in calculateRamUsage, and the rom header counts up to
 * the used internal storage; both count-ups run on one shared ValueAnimator. Battery readings
 * reach four text views through BatteryMonitor callbacks, and onDestroy cancels animations and
 * removes both listeners.
 */
package cn.braretro.clean.ui.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.braretro.clean.R;
import cn.braretro.clean.ui.base_abstract.ActivityLifecycleAdapter;
import cn.braretro.clean.ui.base_abstract.BaseFragment;
import cn.braretro.clean.ui.clean.CleanShortVideoActivity;
import cn.braretro.clean.ui.clean.CleanShortVideoSuccessActivity;
import cn.braretro.clean.ui.clean.CleanWechatActivity;
import cn.braretro.clean.ui.clean.CleanWechatSuccessActivity;
import cn.braretro.clean.ui.other.SuccessActivity;
import cn.braretro.clean.ui.power_saver.BatteryOptimizeActivity;
import cn.braretro.clean.ui.power_saver.CpuActivity;
import cn.braretro.clean.ui.risk.RiskActivity;
import cn.braretro.clean.ui.scan_ram.ScanRamActivity;
import cn.braretro.clean.ui.scan_rom.CleanRomActivity;
import cn.braretro.clean.ui.scan_rom.JunkActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Locale;
import java.util.Random;

import app.util.ActivityNavigator;

import vip.qqf.common.util.SpStore;
import vip.qqf.common.util.ViewClickUtil;
import vip.qqf.system.BatteryMonitor;
import vip.qqf.system.battery.BatteryInfo;
import vip.qqf.system.battery.BatteryInfoListener;
import vip.qqf.system.util.MemoryUtils;

public class CleanerFragmentV3 extends BaseFragment implements BatteryInfoListener {

    /**
     * Picks the header in refreshState: "risk", "ram", or anything else for rom. initData sets it
     * to "ram" and lifecycleCallbacks changes it later.
     */
    private String pageType;
    /**
     * Besides its animation, its tag holds the pageType last shown, which refreshState compares
     * against to skip redundant redraws.
     */
    private LottieAnimationView ramAnimation;
    private LottieAnimationView romAnimation;
    private LottieAnimationView riskAnimation;

    private TextView batteryStatusText;
    private TextView batteryVoltageText;
    private TextView batteryTemperatureText;
    private TextView batteryTypeText;
    /**
     * Shared by the rom size and ram percent count-ups; starting either one cancels the other if
     * it is still running.
     */
    private ValueAnimator animator;
    /**
     * Written by calculateRamUsage and read right after by showRamState; holds the adjusted
     * used-memory percent, not the raw one.
     */
    private int ramPercent;
    /**
     * Megabytes shown on the short video row, drawn as nextInt(2049) + 1024, so 1024 to 3072. A
     * click sets it to 0 so the next click draws afresh.
     */
    private int shortVideoJunkMb;
    /**
     * Megabytes shown on the wechat row, nextInt(401) + 500, so 500 to 900; cleared to 0 by a
     * click like shortVideoJunkMb.
     */
    private int wechatJunkMb;
    private final Random random = new Random();

    /**
     * Registered on the Application, so it sees activities started by any screen, not only this
     * fragment. It only updates fields and row text; the header is redrawn later, in onResume.
     */
    private final ActivityLifecycleAdapter lifecycleCallbacks = new ActivityLifecycleAdapter() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            String localClassName = activity.getLocalClassName();
            // Creating CleanRomActivity moves the next header to risk, and creating RiskActivity
            // moves it to ram. A SuccessActivity reached from ScanRamActivity moves it to rom, so
            // visits rotate the header rom, risk, ram.
            if (localClassName.equals(CleanRomActivity.class.getName())) {
                pageType = "risk";
            } else if (localClassName.equals(RiskActivity.class.getName())) {
                pageType = "ram";
            } else if (localClassName.equals(CleanWechatSuccessActivity.class.getName())) {
                setItemDescription(R.id.ll_wechat, "微信清理专家");
            } else if (localClassName.equals(CleanShortVideoSuccessActivity.class.getName())) {
                setItemDescription(R.id.ll_short_video, "短视频清理专家");
            } else if (localClassName.equals(SuccessActivity.class.getName())) {
                // The FROM_PRE_ACTIVITY extra names the screen that opened SuccessActivity; a
                // missing intent or extra leaves prePage null and changes nothing.
                String prePage = activity.getIntent() != null ? activity.getIntent().getStringExtra("FROM_PRE_ACTIVITY") : null;
                if (BatteryOptimizeActivity.class.getName().equals(prePage)) {
                    setItemDescription(R.id.ll_battery, "优化电池,延长手机寿命");
                } else if (ScanRamActivity.class.getName().equals(prePage)) {
                    pageType = "rom";
                }
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            super.onActivityDestroyed(activity);
        }
    };

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static CleanerFragmentV3 newInstance() {
        Bundle args = new Bundle();
        CleanerFragmentV3 fragment = new CleanerFragmentV3();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands BaseFragment the header container rather than the whole layout.
     */
    @Override
    public View getRootView() {
        return findViewById(R.id.ll_header);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cleaner_v3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ramAnimation = findViewById(R.id.lav_ram);
        romAnimation = findViewById(R.id.lav_rom);
        riskAnimation = findViewById(R.id.lav_risk);
        // Drawn once per initData, so the row text keeps this figure until the view is rebuilt,
        // even after a click clears the field.
        shortVideoJunkMb = random.nextInt(2049) + 1024;
        addCleanItem(
                R.id.ll_short_video,
                R.mipmap.ic_cleaner_v3_short_video,
                "短视频专清",
                String.format("%dMB待清理", shortVideoJunkMb),
                Color.parseColor("#FFEC2A04")
        );
        // The first four rows are clickable as a whole; the four built with setupItemView below
        // respond only through their btn_action child.
        ViewClickUtil.setClickListener(
                findViewById(R.id.ll_short_video),
                this::startShortVideoClean
        );

        wechatJunkMb = random.nextInt(401) + 500;
        addCleanItem(
                R.id.ll_wechat,
                R.mipmap.ic_cleaner_v3_wechat,
                "微信专清",
                String.format("%dMB可清", wechatJunkMb),
                Color.parseColor("#FFEC2A04")
        );
        ViewClickUtil.setClickListener(
                findViewById(R.id.ll_wechat),
                this::startWechatClean
        );

        // A descColor of 0 leaves the layout's own text color in place.
        addCleanItem(
                R.id.ll_risk,
                R.mipmap.ic_cleaner_v3_risk,
                "风险扫描",
                "安全检查",
                0
        );
        ViewClickUtil.setClickListener(
                findViewById(R.id.ll_risk),
                this::openRisk
        );

        addCleanItem(
                R.id.ll_cpu,
                R.mipmap.ic_cleaner_v3_cpu,
                "手机降温",
                "降低手机温度",
                0
        );
        ViewClickUtil.setClickListener(
                findViewById(R.id.ll_cpu),
                this::openCpuCooler
        );

        // Unlike addCleanItem, this passes an action label, which becomes the text of the row's
        // btn_action.
        setupItemView(
                R.id.ll_battery,
                R.mipmap.ic_cleaner_v3_battery,
                "省电优化",
                "预计可节省10%电量",
                Color.parseColor("#FFEC2A04"),
                "立即省电"
        );
        View batteryRoot = findViewById(R.id.ll_battery);
        ViewClickUtil.setClickListener(
                batteryRoot.findViewById(R.id.btn_action),
                this::openBatterySaver
        );

        setupItemView(
                R.id.ll_speed,
                R.mipmap.ic_cleaner_v3_speed_test,
                "网络测速",
                "测一测你的网速有多快",
                0,
                "立即测速"
        );
        View speedRoot = findViewById(R.id.ll_speed);
        ViewClickUtil.setClickListener(
                speedRoot.findViewById(R.id.btn_action),
                this::openSpeedTest
        );

        setupItemView(
                R.id.ll_ram,
                R.mipmap.ic_cleaner_v3_ram,
                "手机优化",
                "优化手机速度",
                0,
                "立即优化"
        );
        View ramRoot = findViewById(R.id.ll_ram);
        ViewClickUtil.setClickListener(
                ramRoot.findViewById(R.id.btn_action),
                this::openRamScan
        );

        setupItemView(
                R.id.ll_rom,
                R.mipmap.ic_cleaner_v3_rom,
                "垃圾清理",
                "清理手机垃圾",
                0,
                "立即清理"
        );
        View romRoot = findViewById(R.id.ll_rom);
        ViewClickUtil.setClickListener(
                romRoot.findViewById(R.id.btn_action),
                this::openJunkPage
        );

        ViewClickUtil.setClickListener(
                findViewById(R.id.tv_clean_junk_file),
                this::openCleanPage
        );

        // Set before refreshState so the first header is ram; the empty tag on ramAnimation means
        // the early return cannot trigger yet.
        pageType = "ram";
        refreshState();
        initBatteryViews();
        // Unregistering first means a repeated initData leaves a single registration, so each
        // activity event is handled once.
        getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        getActivity().getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshState itself returns early when pageType is unchanged, so this mostly redraws
        // after lifecycleCallbacks changes pageType.
        if (isAdded() && !TextUtils.isEmpty(pageType)) {
            refreshState();
        }
    }

    private void startShortVideoClean() {
        // Draws a new amount when an earlier click has cleared it to 0.
        if (shortVideoJunkMb <= 0) {
            shortVideoJunkMb = random.nextInt(2049) + 1024;
        }
        // The amount passed on is the current field value; afterwards it is cleared so a later
        // click draws a new one, while the row text is left unchanged.
        CleanShortVideoActivity.start(this, shortVideoJunkMb, 17, "首页点击");
        shortVideoJunkMb = 0;
    }

    private void openBatterySaver() {
        startActivityForResult(
                new Intent(getContext(), BatteryOptimizeActivity.class)
                        .putExtra("open_type", "首页点击"),
                19
        );
    }

    private void openRamScan() {
        startActivity(
                new Intent(getContext(), ScanRamActivity.class)
                        .putExtra("open_type", "首页点击")
        );
    }

    private void openRisk() {
        startActivity(
                new Intent(getContext(), RiskActivity.class)
                        .putExtra("open_type", "首页点击")
        );
    }

    private void openCpuCooler() {
        startActivity(
                new Intent(getContext(), CpuActivity.class)
                        .putExtra("open_type", "首页点击")
        );
    }

    private void startWechatClean() {
        if (wechatJunkMb <= 0) {
            wechatJunkMb = random.nextInt(401) + 500;
        }
        CleanWechatActivity.start(this, wechatJunkMb, 18, "首页点击");
        wechatJunkMb = 0;
    }

    private void openSpeedTest() {
        ActivityNavigator.openSpeedTest(getActivity());
    }

    private void openJunkPage() {
        startActivity(new Intent(getContext(), JunkActivity.class).putExtra("open_type", "首页点击"));
    }

    /**
     * The header button follows pageType: "ram" and "risk" open their scans, and the default
     * branch covers "rom" and any other value.
     */
    private void openCleanPage() {
        switch (pageType) {
            default:
                startActivity(new Intent(getContext(), JunkActivity.class).putExtra("open_type", "首页点击"));
                break;
            case "ram":
                startActivity(new Intent(getContext(), ScanRamActivity.class).putExtra("open_type", "首页点击"));
                break;
            case "risk":
                startActivity(new Intent(getContext(), RiskActivity.class).putExtra("open_type", "首页点击"));
                break;
        }
    }

    /**
     * Passes a null action label so setupItemView leaves btn_action's text alone.
     */
    private void addCleanItem(@IdRes int containerId, @DrawableRes int iconRes, String title, String desc, int descColor) {
        setupItemView(containerId, iconRes, title, desc, descColor, null);
    }

    /**
     * Sets the row description and resets its color to gray, replacing the red given to some rows
     * in initData.
     */
    private void setItemDescription(@IdRes int containerId, String text) {
        TextView descView = findViewById(containerId).findViewById(R.id.tv_text);
        if (descView != null) {
            descView.setText(text);
            descView.setTextColor(Color.parseColor("#FF595959"));
        }
    }

    /**
     * Looks up the row's children by shared ids (iv_icon, tv_title, tv_text, btn_action), so each
     * container must hold all of them.
     */
    private void setupItemView(@IdRes int containerId, @DrawableRes int iconRes, String title, String desc, int descColor, String actionText) {
        View view = findViewById(containerId);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        TextView text = view.findViewById(R.id.tv_text);
        text.setText(desc);
        // 0 means keep the layout color; a fully transparent color therefore cannot be requested
        // this way.
        if (descColor != 0) {
            text.setTextColor(descColor);
        }
        if (!TextUtils.isEmpty(actionText)) {
            ((TextView) view.findViewById(R.id.btn_action)).setText(actionText);
        }
    }

    private void refreshState() {
        // The tag holds the pageType drawn last; it starts null, which reads as "".
        Object tag = ramAnimation.getTag();
        String oldPageType = tag == null ? "" : tag.toString();
        // With an empty pageType this never returns early and the default branch shows the rom
        // header.
        if (!TextUtils.isEmpty(pageType) && pageType.equals(oldPageType)) {
            return;
        }
        // Any of the three animations that is running is cancelled before the heads are hidden and
        // one is shown again.
        if (ramAnimation.isAnimating()) {
            ramAnimation.cancelAnimation();
        }
        if (romAnimation.isAnimating()) {
            romAnimation.cancelAnimation();
        }
        if (riskAnimation.isAnimating()) {
            riskAnimation.cancelAnimation();
        }
        findViewById(R.id.ll_ram_head).setVisibility(View.GONE);
        findViewById(R.id.ll_rom_head).setVisibility(View.GONE);
        findViewById(R.id.ll_risk_head).setVisibility(View.GONE);
        switch (pageType) {
            case "risk":
                showRiskHead();
                break;
            case "ram":
                showRamState();
                break;
            default:
                showRomState();
                break;
        }
        // Records the drawn page so later calls with the same pageType return early.
        ramAnimation.setTag(pageType);
    }

    private void showRomState() {
        romAnimation.playAnimation();
        applyHeaderStyle(R.mipmap.bg_cleaner_v3_rom, "垃圾清理", R.mipmap.btn_cleaner_rom);
        // Measures the data partition, where app data lives.
        final StatFs statFs = new StatFs(Environment.getDataDirectory()
                .getPath());
// 获取存储设备上所有块的数量
        long totalBlocks = statFs.getBlockCountLong();
// 获取存储设备上空闲块的数量
        long freeBlocks = statFs.getAvailableBlocksLong();
// 获取存储设备上每个块的大小（以字节为单位）
        final long blockSize = statFs.getBlockSizeLong();
        // Used bytes. For example, 1,000,000 blocks with 400,000 free at 4096 bytes each gives
        // 2,457,600,000, which is at least 1024³, so the value becomes about 2.29 GB.
        float r = (totalBlocks * blockSize) - (freeBlocks * blockSize);
        String unit = "B";
        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int, so the thresholds do
        // not overflow.
        if (r >= 1024 * 1024 * 1024) {
            r /= 1024 * 1024 * 1024;
            unit = "GB";
        } else if (r >= 1024 * 1024) {
            r /= 1024 * 1024;
            unit = "MB";
        } else if (r >= 1024) {
            r /= 1024;
            unit = "KB";
        }
        // Formatting with Locale.US keeps a dot as the decimal separator so Float.valueOf can
        // parse it in any device locale; 2.2888 becomes 2.3.
        animateRomSize(Float.valueOf(String.format(Locale.US, "%.1f", r)));
        setViewText(R.id.tv_rom_unit, unit);
        findViewById(R.id.ll_rom_head).setVisibility(View.VISIBLE);
    }

    private void updateRomPercent(ValueAnimator valueAnimator) {
        // Despite its name, this shows the animated storage size with one decimal, paired with the
        // unit set in showRomState.
        setViewText(R.id.tv_rom_percent, String.format("%.1f", (float) valueAnimator.getAnimatedValue()));
    }

    /**
     * Counts from 0 to value over 2 seconds, easing in and out; each frame goes to
     * updateRomPercent.
     */
    private void animateRomSize(float value) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, value);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(this::updateRomPercent);
        animator.start();
    }

    private void showRiskHead() {
        riskAnimation.playAnimation();
        applyHeaderStyle(R.mipmap.bg_cleaner_v3_risk, "风险扫描", R.mipmap.btn_cleaner_risk);
        findViewById(R.id.ll_risk_head).setVisibility(View.VISIBLE);
    }

    private void applyHeaderStyle(@DrawableRes int bgRes, String actionText, @DrawableRes int buttonBgRes) {
        findViewById(R.id.ll_header).setBackgroundResource(bgRes);
        setViewText(R.id.tv_clean_junk_file, actionText).setBackgroundResource(buttonBgRes);
    }

    /**
     * Without a context it returns before any head is made visible, so all three stay hidden.
     */
    private void showRamState() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ramAnimation.playAnimation();
        applyHeaderStyle(R.mipmap.bg_cleaner_v3_ram, "一键加速", R.mipmap.btn_cleaner_ram);
        // Must run before animateRamPercent, which reads the ramPercent it sets.
        calculateRamUsage(context);
        findViewById(R.id.ll_ram_head).setVisibility(View.VISIBLE);
        animateRamPercent(ramPercent);
    }

    private void updateRamPercent(ValueAnimator valueAnimator) {
        // Formats the animated int as a percent, for example 73 becomes "73%".
        setViewText(R.id.tv_ram_percent, String.format("%d%%", (int) valueAnimator.getAnimatedValue()));
    }

    private void animateRamPercent(int p) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Counts from 0 to the ram percent over 2 seconds, replacing any rom count-up still
        // running.
        animator = ValueAnimator.ofInt(0, p);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.addUpdateListener(this::updateRamPercent);
        animator.start();
    }

    /**
     * The null checks cover a fragment destroyed before initData assigned the views.
     */
    @Override
    public void onDestroy() {
        if (ramAnimation != null && ramAnimation.isAnimating()) {
            ramAnimation.cancelAnimation();
        }
        if (romAnimation != null && romAnimation.isAnimating()) {
            romAnimation.cancelAnimation();
        }
        if (riskAnimation != null && riskAnimation.isAnimating()) {
            riskAnimation.cancelAnimation();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (getActivity() != null && getActivity().getApplication() != null) {
            getActivity().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        BatteryMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Estimates the used-memory percent after a pretend release. With 8 GB total and 2 GB
     * available, scan is 75; with junkRate 60, freeRate 25 gives recent = 25/60 × 0.75 × 25 × 8 GB
     * / 100 ≈ 0.625 GB. availMem becomes 1.375 GB and ramPercent becomes 82.
     */
    public void calculateRamUsage(Context context) {
        long recent;
        int scan, junkRate;
//获取空闲内存
        ActivityManager.MemoryInfo info = MemoryUtils.getMemoryInfo(context);
        long now = System.currentTimeMillis();
        // The cutoff is 12 hours before now; 12 × 3600 × 1000 is 43,200,000 ms, within int range.
        long lastTime = now - 12 * 3600 * 1000;
//使用率
        scan = (int) (100 * (info.totalMem - info.availMem) / info.totalMem);
        // Random divisor from 50 to 69; a larger value shrinks the amount released.
        junkRate = new Random().nextInt(20) + 50;
//默认可释放内存 (空闲率)/(随机比例)*（使用率）*（空闲率)*（总内存）
        float freeRate = (100 - scan);
        recent = (long) (freeRate * 1.0f / junkRate * (scan * 1.0f / 100) * freeRate * info.totalMem / 100f);
//未忽略广告规则 且 12小时内已加速过 加速比例很小
        if (!SpStore.getBoolean(context, "IGNORE_AD_RULE", false)
                && SpStore.getLong(context, "LAST_SPEED_UP", 0L) >= lastTime) {
            recent *= 0.05f;
        }
        // Subtracting the release from availMem raises the recomputed used percent; the change is
        // made on the info object returned by MemoryUtils.
        info.availMem -= recent;
//重新算
        ramPercent = (int) (100 * (info.totalMem - info.availMem) / info.totalMem);
    }

    /**
     * Copies the four readings into their text views; any view left null by initBatteryViews is
     * skipped.
     */
    @Override
    public void onBatteryInfoChanged(BatteryInfo info) {
        if (batteryStatusText != null) {
            batteryStatusText.setText(info.getStatus());
        }
        if (batteryVoltageText != null) {
            batteryVoltageText.setText(info.getVoltage());
        }
        if (batteryTemperatureText != null) {
            batteryTemperatureText.setText(info.getTemperature());
        }
        if (batteryTypeText != null) {
            batteryTypeText.setText(info.getType());
        }
    }

    /**
     * The views are looked up before addListener so the first callback can already find them;
     * onDestroy removes this listener.
     */
    private void initBatteryViews() {
        batteryStatusText = findViewById(R.id.tv_battery_status);
        batteryVoltageText = findViewById(R.id.tv_battery_voltage);
        batteryTemperatureText = findViewById(R.id.tv_battery_thermometer);
        batteryTypeText = findViewById(R.id.tv_battery_type);
        BatteryMonitor.getInstance().addListener(this);
    }
}
