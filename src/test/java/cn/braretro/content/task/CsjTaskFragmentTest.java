/*
 * Hosts CsjTaskFragment in a bare FragmentActivity and checks what it embeds and launches. It
 * embeds the LuckyCatToBSDK task tab in its child container, whose visibility follows hide and
 * show of the host fragment. The video button starts DrawVideoFullScreenActivity, and the
 * mini-game button, with storage granted, opens a schema while a loading view shows for a while. A
 * second test feeds a denied storage result straight into onRequestPermissionsResult and expects a
 * toast and the app's details settings page.
 */
package cn.braretro.content.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.pangolin.game.PangrowthGameSDK;
import com.bytedance.ug.product.luckycat.api.LuckyCatToBSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.braretro.content.R;
import cn.braretro.content.video.DrawVideoFullScreenActivity;

@RunWith(RobolectricTestRunner.class)
public class CsjTaskFragmentTest {

    /**
     * Depth-first search for the first Button whose text equals text; it returns null when none
     * matches, so a missing label fails at the click with a NullPointerException.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void taskTabShowsTheSdkTabAndOpensVideoAndMiniApp() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CsjTaskFragment fragment = new CsjTaskFragment();
        // commitNow attaches the fragment synchronously, and the idle then runs what its creation
        // posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tab = fragment.getChildFragmentManager().findFragmentById(R.id.content);
        assertTrue(tab instanceof LuckyCatToBSDK.TaskTabFragment);
        // Hiding the parent must reach the child tab as tabVisible false, and showing it again
        // must give true.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertEquals(false, ((LuckyCatToBSDK.TaskTabFragment) tab).tabVisible);
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(true, ((LuckyCatToBSDK.TaskTabFragment) tab).tabVisible);

        button(tab.getView(), "看视频").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawVideoFullScreenActivity.class.getName(), started.getComponent().getClassName());

        // Storage is granted first so the mini-game button goes ahead instead of asking for
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button(tab.getView(), "玩小游戏").performClick();
        // Up to 100 rounds of a 10 ms sleep plus 100 ms of looper time, until some schema has been
        // opened.
        for (int i = 0; i < 100 && PangrowthGameSDK.getLastOpenedSchema() == null; i++) {
            Thread.sleep(10); // the library download starts on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(LuckyCatToBSDK.STUB_SCHEMA, PangrowthGameSDK.getLastOpenedSchema());
        View loading = fragment.getView().findViewById(R.id.ll_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Five seconds of looper time must hide the loading view again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void miniAppWithStorageDeniedForGoodOpensTheAppSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CsjTaskFragment fragment = new CsjTaskFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Request code 1 with a denial is fed in directly; the answer expected is a toast plus a
        // details-settings intent aimed at this package.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("打开小程序需要获取读写权限", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
