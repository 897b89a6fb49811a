/*
 * Shows the newcomer dialog without touching it and follows the chain through Screens. The
 * newcomer finishes by itself, and the reward dialog's amount rolls to 3000. Its OK button leads
 * to the check-in dialog, which also finishes by itself and opens another reward dialog.
 * Waits.until polls each condition, and closeScreens closes whatever is still open after the test.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qfqserver.AppServer;
import vip.qqf.component.R;
import vip.qqf.component.reward.QfqCheckInRewardV2Dialog;
import vip.qqf.component.reward.QfqNewcomerRewardV2Dialog;
import vip.qqf.component.reward.QfqRewardV2Dialog;
import vip.qufenqian.crayfish.Screens;
import vip.qufenqian.crayfish.Waits;

/** The older trio: newcomer opens by itself after 5 s, its result leads to the check-in reward, which opens by itself too. */
@RunWith(RobolectricTestRunner.class)
public class OlderRewardDialogsTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    @Test
    public void newcomerAndCheckInOpenByThemselvesAndShowTheAward() throws Exception {
        AppServer.reset();
        Intent intent = new Intent().putExtra("hasSignAward", false);
        Activity newcomer = screens.show(QfqNewcomerRewardV2Dialog.class, intent);
        Waits.until("auto-open and first award", newcomer::isFinishing);

        Activity reward = screens.next();
        assertEquals(QfqRewardV2Dialog.class, reward.getClass());
        TextView amount = reward.findViewById(R.id.tv_reward);
        // The amount counts up over time, so the test waits for its final text instead of reading
        // it once.
        Waits.until("rolled amount", () -> "3000".contentEquals(amount.getText()));
        reward.findViewById(R.id.tv_ok).performClick();

        Activity checkIn = screens.next();
        assertEquals(QfqCheckInRewardV2Dialog.class, checkIn.getClass());
        Waits.until("auto-open and sign award", checkIn::isFinishing);
        assertEquals(QfqRewardV2Dialog.class, screens.next().getClass());
    }
}
