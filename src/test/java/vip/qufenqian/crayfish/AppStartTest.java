package vip.qufenqian.crayfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ran4.blxg1.vyvoyupbspwevl.view.QfqPager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheTabHost() throws Exception {
        Activity a = LaunchApp.start();
        assertEquals(MainActivity.class, a.getClass());
        QfqPager pager = (QfqPager) a.findViewById(R.id.fragment_container).getParent();
        assertNotNull(pager);
    }
}
