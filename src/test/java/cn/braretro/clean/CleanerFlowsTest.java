/*
 * Walks the cleaner's pages under Robolectric. It covers the home tab, the junk scan and clean
 * over files written to external storage, and the speed-up, cooling, battery, risk, chat and
 * short-video flows up to their success pages. It also checks the success page, the settings page
 * and the single-instance guards. Frames are paused in setup, so animations advance only as the
 * tests idle the main looper. open builds and shows a page and keeps its controller in opened.
 * runUntil keeps idling and follows every finished or newly started page through LaunchApp.follow
 * until the wanted class is on top.
 */
package cn.braretro.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.braretro.clean.ui.base_abstract.BaseActivity;
import cn.braretro.clean.ui.clean.CleanShortVideoSuccessActivity;
import cn.braretro.clean.ui.clean.CleanWechatSuccessActivity;
import cn.braretro.clean.ui.main.CleanerFragmentV3;
import cn.braretro.clean.ui.other.SettingActivity;
import cn.braretro.clean.ui.other.SuccessActivity;
import cn.braretro.clean.ui.power_saver.BatteryOptimizeActivity;
import cn.braretro.clean.ui.power_saver.CpuActivity;
import cn.braretro.clean.ui.risk.RiskActivity;
import cn.braretro.clean.ui.scan_ram.ScanRamActivity;
import cn.braretro.clean.ui.scan_rom.CleanRomActivity;
import cn.braretro.clean.ui.scan_rom.JunkActivity;
import vip.qufenqian.crayfish.LaunchApp;

@RunWith(RobolectricTestRunner.class)
public class CleanerFlowsTest {

    @Before
    public void resetPageGuards() {
        // frames come as the clock is moved on, not by themselves (endless animations would spin)
        ShadowChoreographer.setPaused(true);
        // These static guards outlive a single test, so they are put back to 0; a leftover 1 makes
        // the page refuse to start, as aSecondPageRefusedWhileOneRunsLeavesTheGuardSet shows.
        ScanRamActivity.runningFlag = 0;
        JunkActivity.cleanState = 0;
        SuccessActivity.isShowing = 0;
    }

    /**
     * Runs the main looper task by task (the app's worker threads meanwhile) until an activity of
     * the class is on top, at most 60 s of app time.
     */
    private static Activity runUntil(Activity top, Class<?> target) throws Exception {
        // The limit is in SystemClock time, which idleFor moves on 100 ms per round, so at most
        // about 600 rounds; the 2 ms sleep lets worker threads progress between rounds.
        long end = SystemClock.uptimeMillis() + 60000;
        while (top.getClass() != target && SystemClock.uptimeMillis() < end) {
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A page that finishes or starts another hands over to whatever LaunchApp.follow
            // returns, and that page is watched from then on.
            if (top.isFinishing() || shadowOf(top).peekNextStartedActivity() != null) {
                // opened only ever holds the page built by open, so pages reached by following are
                // not driven through pause, stop and destroy here.
                if (top.isFinishing() && top == opened.get()) {
                    // gone from the screen, as on a device, before the next page draws
                    opened.pause().stop().destroy();
                }
                top = LaunchApp.follow(top);
            }
        }
        // Fails naming the class actually on top when the 60 s run out.
        assertEquals(target, top.getClass());
        return top;
    }

    /**
     * Replaced by every open call and read by runUntil.
     */
    private static ActivityController<? extends Activity> opened;

    private static Activity open(Class<? extends Activity> page, Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), page);
        // setup takes the page through create, start and resume; 50 ms of idling then runs what
        // creation posted before the window is shown.
        opened = Robolectric.buildActivity(page, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Robolectric leaves the window GONE; a device shows it, and Lottie plays only then
        opened.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Followed at once in case the page already finished or started another while being
        // created.
        return LaunchApp.follow(opened.get());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    @Test
    public void homeTabShowsHeaderAndEightItems() throws Exception {
        // This test never moves the clock itself, so frames are unpaused for the launch and main
        // pages to draw.
        ShadowChoreographer.setPaused(false);
        Activity privacy = LaunchApp.start();
        // Accepting on the privacy page is what lets the launch go on to the main page.
        privacy.findViewById(vip.qufenqian.crayfish.R.id.tv_positive).performClick();
        FragmentActivity main = (FragmentActivity) LaunchApp.follow(privacy);
        CleanerFragmentV3 home = (CleanerFragmentV3) main.getSupportFragmentManager().findFragmentByTag("QFQ_CLEANER");
        assertNotNull(home);
        View v = home.getView();
        assertEquals("一键加速", text(v, R.id.tv_clean_junk_file));
        // items and titles are parallel arrays: the title at index i is read from the tv_title
        // inside the row items[i].
        int[] items = {R.id.ll_short_video, R.id.ll_wechat, R.id.ll_risk, R.id.ll_cpu, R.id.ll_battery, R.id.ll_speed, R.id.ll_ram, R.id.ll_rom};
        String[] titles = {"短视频专清", "微信专清", "风险扫描", "手机降温", "省电优化", "网络测速", "手机优化", "垃圾清理"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(titles[i], text(v.findViewById(items[i]), R.id.tv_title));
        }
        v.findViewById(R.id.ll_cpu).performClick();
        // The click only records the start request; the CPU page itself is never built.
        assertEquals(CpuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void junkScanListsMadeFilesAndCleanDeletesTheChosenOnes() throws Exception {
        // A cache folder, an apk and a log are expected as junk, while the photo under DCIM must
        // stay out of the list; the log is later deselected so it survives the clean.
        File root = Environment.getExternalStorageDirectory();
        File cache = new File(root, "app1/cache");
        cache.mkdirs();
        write(new File(cache, "img.bin"), 4000);
        File apk = new File(root, "Download/old.apk");
        File log = new File(root, "notes/keep.log");
        write(apk, 3000);
        write(log, 2000);
        File photo = new File(root, "DCIM/photo.jpg");
        write(photo, 1000);

        Activity junk = open(JunkActivity.class, new Intent());
        View clear = junk.findViewById(R.id.btn_clear);
        // The clear button becomes visible once the scan ends; polled for up to 200 rounds of a 5
        // ms sleep and 50 ms of looper time.
        for (int i = 0; i < 200 && clear.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, clear.getVisibility());
        ViewGroup list = junk.findViewById(R.id.lv_app_list);
        // Measured and laid out by hand at 1080 by 1920 because the list's rows only exist as
        // children after a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.append(text(row, R.id.tv_name)).append(' ');
            // Rows start selected, as the count check below proves, so this click leaves keep.log
            // out of the clean.
            if (text(row, R.id.tv_name).equals("keep.log")) {
                ((CheckBox) row.findViewById(R.id.cb_select)).performClick();
            }
        }
        // Each name is followed by a space, so each contains check matches a whole name; the cache
        // folder appears under its folder name.
        assertTrue(names.toString(), names.toString().contains("cache ") && names.toString().contains("old.apk ")
                && names.toString().contains("keep.log ") && !names.toString().contains("photo.jpg"));
        // The count shown is rows minus the one deselected, e.g. 3 rows with keep.log unchecked
        // shows "2".
        assertEquals(String.valueOf(list.getChildCount() - 1), text(junk, R.id.tv_boost_count));

        clear.performClick();
        // The clear click starts CleanRomActivity, and running it through to the success page is
        // what deletes the files.
        Activity clean = LaunchApp.follow(junk);
        assertEquals(CleanRomActivity.class, clean.getClass());
        runUntil(clean, SuccessActivity.class);
        // cache and old.apk were selected and are gone; keep.log was deselected and the photo was
        // never listed, so both remain.
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertTrue(log.exists());
        assertTrue(photo.exists());
    }

    /**
     * Writes size zero bytes after making the parent folders; only the file's presence and size
     * matter.
     */
    private static void write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Opens the page with the open_type extra a home-tab click passes and checks the success page
     * title, which differs per flow.
     */
    private static void flowReachesSuccess(Class<? extends Activity> page, String title) throws Exception {
        Activity done = runUntil(open(page, new Intent().putExtra("open_type", "首页点击")), SuccessActivity.class);
        assertEquals(title, text(done, R.id.toolbar_title));
    }

    @Test
    public void speedUpReachesSuccess() throws Exception {
        flowReachesSuccess(ScanRamActivity.class, "手机加速");
    }

    @Test
    public void coolingReachesSuccess() throws Exception {
        flowReachesSuccess(CpuActivity.class, "手机降温");
    }

    @Test
    public void batterySaverReachesSuccess() throws Exception {
        flowReachesSuccess(BatteryOptimizeActivity.class, "省电优化");
    }

    @Test
    public void riskScanReachesSuccess() throws Exception {
        flowReachesSuccess(RiskActivity.class, "风险扫描");
    }

    @Test
    public void wechatCleanReachesSuccess() throws Exception {
        // The clean_size extra comes back as the figure on the success page, 600 here.
        Activity done = runUntil(open(cn.braretro.clean.ui.clean.CleanWechatActivity.class,
                new Intent().putExtra("clean_size", 600).putExtra("clean_unit", "MB")), CleanWechatSuccessActivity.class);
        assertEquals("600", text(done, R.id.tv_text));
    }

    @Test
    public void shortVideoCleanReachesSuccess() throws Exception {
        Activity done = runUntil(open(cn.braretro.clean.ui.clean.CleanShortVideoActivity.class,
                new Intent().putExtra("clean_size", 2000).putExtra("clean_unit", "MB")), CleanShortVideoSuccessActivity.class);
        assertEquals("2000", text(done, R.id.tv_text));
    }

    @Test
    public void successRiskCardOpensRiskScan() throws Exception {
        // The TITLE and STATUS_TEXT extras fill the success page, whose risk card must be visible.
        Activity success = open(SuccessActivity.class, new Intent().putExtra("TITLE", "垃圾清理").putExtra("STATUS_TEXT", "清理完成"));
        View card = success.findViewById(R.id.ll_risk);
        assertEquals(View.VISIBLE, card.getVisibility());
        success.findViewById(R.id.iv_risk).performClick();
        Intent next = shadowOf(success).getNextStartedActivity();
        assertEquals(RiskActivity.class.getName(), next.getComponent().getClassName());
        // The success page tags the start with its own open_type and finishes itself.
        assertEquals("完成页", next.getStringExtra("open_type"));
        assertTrue(success.isFinishing());
    }

    @Test
    public void settingsItems() throws Exception {
        Activity settings = open(SettingActivity.class, new Intent());
        assertEquals("设置", text(settings, R.id.toolbar_title));
        assertEquals("V1.0.0", text(settings, R.id.tv_version));
        settings.findViewById(R.id.item_privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // Seven taps on the version row start some activity; which one is not checked.
        for (int i = 0; i < 7; i++) {
            settings.findViewById(R.id.item_version).performClick();
        }
        assertNotNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * A page with no manifest entry, so no orientation can come from the manifest; the test
     * expects BaseActivity to hold it in portrait.
     */
    public static class PlainPage extends BaseActivity {
        @Override
        public int getLayoutId() {
            // Any existing layout serves, and initPage does nothing, so only BaseActivity's own
            // setup runs.
            return R.layout.activity_cleaner_setting;
        }

        @Override
        public void initPage(Bundle savedInstanceState) {
        }
    }

    @Test
    public void aPageWithNoManifestOrientationIsHeldInItsDefault() {
        PlainPage page = Robolectric.buildActivity(PlainPage.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    @Test
    public void aSecondPageRefusedWhileOneRunsLeavesTheGuardSet() {
        // The second instance sees the guard set by the first and finishes at once. Destroying the
        // refused one must not clear the guard, which stays at 1 until the first is destroyed.
        ActivityController<ScanRamActivity> ram = Robolectric.buildActivity(ScanRamActivity.class).setup();
        ActivityController<ScanRamActivity> ram2 = Robolectric.buildActivity(ScanRamActivity.class).setup();
        assertTrue(ram2.get().isFinishing());
        ram2.destroy();
        assertEquals(1, ScanRamActivity.runningFlag);
        ram.destroy();
        // The same rule holds for JunkActivity and its cleanState guard.
        ActivityController<JunkActivity> junk = Robolectric.buildActivity(JunkActivity.class).setup();
        ActivityController<JunkActivity> junk2 = Robolectric.buildActivity(JunkActivity.class).setup();
        assertTrue(junk2.get().isFinishing());
        junk2.destroy();
        assertEquals(1, JunkActivity.cleanState);
        junk.destroy();
    }

    @Test
    public void batteryAndCoolingPagesClosedMidScanGoNoFurther() {
        Class<?>[] pages = {BatteryOptimizeActivity.class, CpuActivity.class};
        for (Class<?> page : pages) {
            // The status is read right after setup, while scanning, then the page is destroyed;
            // the text must be unchanged, so destroying does not carry the scan on to a later
            // state.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(page.asSubclass(Activity.class)).setup();
            TextView status = c.get().findViewById(R.id.tv_status);
            String scanning = status.getText().toString();
            c.destroy();
            assertEquals(page.getName(), scanning, status.getText().toString());
        }
    }
}
