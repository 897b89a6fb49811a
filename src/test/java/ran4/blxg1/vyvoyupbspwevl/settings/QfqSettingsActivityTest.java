/*
 * Turns ads off with the settings screen's switch and checks two things: AdConfig follows the
 * switch, and a user centre built afterwards hides its money panel but still shows its icon. The
 * switch is clicked back inside a finally block, because AdConfig is a process-wide singleton that
 * later tests read.
 */
package ran4.blxg1.vyvoyupbspwevl.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adsdk.core.loader.AdConfig;
import ran4.blxg1.vyvoyupbspwevl.user.UserCenterFragment;
import vip.qufenqian.crayfish.R;

/** The settings page's ad switch is the one flag the user centre obeys. */
@RunWith(RobolectricTestRunner.class)
public class QfqSettingsActivityTest {

    @Test
    public void adSwitchTurnsTheUserCentresAdPanelsOff() {
        QfqSettingsActivity settings = Robolectric.buildActivity(QfqSettingsActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        CheckBox adSwitch = settings.findViewById(R.id.cb_switch);
        // Ads start out enabled, so a single click turns them off.
        assertTrue(adSwitch.isChecked());
        adSwitch.performClick();
        try {
            assertFalse(AdConfig.getInstance().isEnabled());
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, UserCenterFragment.newInstance(null)).commitNow();
            // The money panel is what disappears when ads are off, while the icon stays visible.
            assertEquals(View.GONE, host.findViewById(R.id.moneyInfoPnl).getVisibility());
            assertEquals(View.VISIBLE, host.findViewById(R.id.iconIv).getVisibility());
        } finally {
            adSwitch.performClick();
        }
        // This is checked after the finally block: the second click must have restored the flag.
        assertTrue(AdConfig.getInstance().isEnabled());
        settings.findViewById(R.id.iv_back).performClick();
        // The back arrow closes the settings screen.
        assertTrue(settings.isFinishing());
    }
}
