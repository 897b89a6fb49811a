/*
 * Checks two base fragment classes from different packages the same way. Each test page uses a
 * layout with ll_toolbar and records the view found during init and every visibility report.
 * showHideShow() adds, hides and shows a page in a plain FragmentActivity with commitNow, so all
 * callbacks have run when it returns. The tests expect the toolbar's top padding to equal the
 * status bar height, reports of true, false, true, and the base's handler set; the last test
 * checks that pages hidden through setUserVisibleHint report nothing.
 */
package vip.qufenqian.crayfish.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lib.common.ui.statusbar.StatusBarHelper;
import app.util.DensityUtil;
import vip.qufenqian.crayfish.R;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentsTest {

    /**
     * Records each visibility report after the base class has handled it.
     */
    public static class RedPacketPage extends cn.braretro.redpacket.ui.base_abstract.BaseFragment {
        final List<Boolean> changes = new ArrayList<>();
        View toolbarAtInit;

        @Override
        public int getLayoutId() {
            return R.layout.activity_cleaner_setting;
        }

        @Override
        public void initContent(Bundle savedInstanceState) {
            // Set in the base's init hook, proving the layout's views can already be found there.
            toolbarAtInit = findViewById(R.id.ll_toolbar);
        }

        @Override
        protected void onVisibleChanged(boolean visible) {
            super.onVisibleChanged(visible);
            changes.add(visible);
        }
    }

    public static class WalkPage extends cn.braretro.walk.ui.base_abstract.BaseFragment {
        final List<Boolean> changes = new ArrayList<>();
        View toolbarAtInit;

        @Override
        public int getLayoutId() {
            return R.layout.activity_cleaner_setting;
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            toolbarAtInit = findViewById(R.id.ll_toolbar);
        }

        @Override
        protected void onUserVisibleChanged(boolean visible) {
            super.onUserVisibleChanged(visible);
            changes.add(visible);
        }
    }

    /** Shows the page, hides it, shows it again; returns the page's toolbar. */
    private static View showHideShow(FragmentActivity a, Fragment page) {
        // Each commitNow completes before the next, so the three changes arrive in order.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        a.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        a.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        return page.getView().findViewById(R.id.ll_toolbar);
    }

    private static int expectedTopPadding(FragmentActivity a) {
        int h = StatusBarHelper.getStatusBarHeight(a);
        // The status bar height, or 20 dp in pixels when the height reads 0.
        return h == 0 ? DensityUtil.dp2px(a, 20) : h;
    }

    @Test
    public void redPacketBasePadsTheToolbarAndReportsVisibility() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketPage page = new RedPacketPage();
        View toolbar = showHideShow(a, page);
        assertNotNull(page.toolbarAtInit);
        assertEquals(expectedTopPadding(a), toolbar.getPaddingTop());
        // Add, hide and show must give exactly true, false, true: none doubled or missed.
        assertEquals(Arrays.asList(true, false, true), page.changes);
        // The base has created its handler by the time the page is shown.
        assertNotNull(page.mainHandler);
    }

    @Test
    public void walkBasePadsTheToolbarAndReportsVisibility() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalkPage page = new WalkPage();
        View toolbar = showHideShow(a, page);
        assertNotNull(page.toolbarAtInit);
        assertEquals(expectedTopPadding(a), toolbar.getPaddingTop());
        assertEquals(Arrays.asList(true, false, true), page.changes);
        assertNotNull(page.handler);
    }

    @Test
    public void pagesResumedOffscreenAreNotReportedVisible() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RedPacketPage redPacket = new RedPacketPage();
        WalkPage walk = new WalkPage();
        redPacket.setUserVisibleHint(false); // a pager's page beside the current one
        walk.setUserVisibleHint(false);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, redPacket).add(android.R.id.content, walk).commitNow();
        // Resumed but marked off screen, neither page reports a change.
        assertEquals(Arrays.asList(), redPacket.changes);
        assertEquals(Arrays.asList(), walk.changes);
    }
}
