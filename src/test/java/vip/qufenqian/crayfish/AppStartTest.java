/*
 * Runs the app's start path end to end, then tests the bottom tab bar on its own. The first test
 * goes through LaunchApp from the privacy screen to MainActivity. On the way it checks the SDK,
 * the privacy flag and the recorded analytics event, then starts MainActivity again. The second
 * test builds a tab bar for two modules while the settings ask for tab index 2, which no module
 * has.
 */
package vip.qufenqian.crayfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.main.core.module.AppSettings;
import cn.braretro.clean.impl.CleanerModule;

import app.sdk.QfqManager;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqPrivacyActivity;
import ran4.blxg1.vyvoyupbspwevl.view.QfqBottomTabView;
import ran4.blxg1.vyvoyupbspwevl.view.QfqPager;
import vip.qqf.common.dto.QfqModuleConfig;
import vip.qqf.common.module.IQfqModule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * First start: privacy screen; agreeing runs the splash (SDK, guest login, ad, events to the
     * analytics service), which closes to the tab host; a second start skips the privacy screen.
     */
    @Test
    public void firstStartAsksPrivacyThenSplashClosesToTabHost() throws Exception {
        Activity a = LaunchApp.start();
        assertEquals(QfqPrivacyActivity.class, a.getClass());

        // Agreeing lets the splash run, and the screen that follow returns must already be
        // MainActivity.
        a.findViewById(R.id.tv_positive).performClick();
        a = LaunchApp.follow(a);
        assertEquals(MainActivity.class, a.getClass());
        // The fragment container sits inside the pager, so the cast to QfqPager fails if it does
        // not.
        QfqPager pager = (QfqPager) a.findViewById(R.id.fragment_container).getParent();
        assertNotNull(pager);
        assertTrue(QfqManager.getInstance().isSdkInitialized());
        assertTrue(QfqPrivacyActivity.hasShownPrivacy(a));
        assertTrue(MobclickAgent.getEvents().contains("app_init_w{init_state_w=启动页展示}"));
        assertEquals("qfq_cleaner_key", UMConfigure.getAppKey());

        // Once privacy has been accepted, a second start must lead straight to a new MainActivity
        // instance.
        a.startActivity(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity second = LaunchApp.follow(a);
        assertEquals(MainActivity.class, second.getClass());
        assertTrue(second != a);
    }

    /** The settings' default tab is past the tabs that have a module (one not registered): a tap still selects its tab. */
    @Test
    public void tabTapWorksWhenTheDefaultTabHasNoModule() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<IQfqModule> modules = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            modules.add(new CleanerModule());
            // Each module needs a config with a title and an image name for its tab to be built.
            modules.get(i).setConfig(new Gson().fromJson("{\"title\":\"t\",\"normalImg\":\"ic_tab_cleaner\"}", QfqModuleConfig.class));
        }
        // settings is replaced by reflection so the default tab index is 2, one past the last of
        // the two modules, which are 0 and 1.
        ReflectionHelpers.setField(AppSettings.getInstance(), "settings", JsonParser.parseString("{\"defaultTabIndex\":2}"));
        QfqBottomTabView tabs = new QfqBottomTabView(a);
        tabs.setData(modules);
        // load runs after setData, so the out-of-range default is applied to tabs that already
        // exist.
        AppSettings.getInstance().load(a);
        tabs.getChildAt(1).findViewById(R.id.content).performClick();
        // Even with that default, the tap on tab 1 still selects it.
        assertEquals(1, tabs.getCurPageIndex());
    }
}
