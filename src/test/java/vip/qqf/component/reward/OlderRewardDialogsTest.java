package vip.qqf.component.reward;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qfqserver.AppServer;
import vip.qqf.component.R;
import vip.qufenqian.crayfish.LaunchApp;
import vip.qufenqian.crayfish.Waits;

/** The older trio: newcomer opens by itself after 5 s, its result leads to the check-in reward, which opens by itself too. */
@RunWith(RobolectricTestRunner.class)
public class OlderRewardDialogsTest {
    @Test
    public void newcomerAndCheckInOpenByThemselvesAndShowTheAward() throws Exception {
        AppServer.reset();
        Intent intent = new Intent().putExtra("hasSignAward", false);
        Activity newcomer = Robolectric.buildActivity(QfqNewcomerRewardV2Dialog.class, intent).setup().get();
        Waits.until("auto-open and first award", newcomer::isFinishing);

        Activity reward = LaunchApp.follow(newcomer);
        assertEquals(QfqRewardV2Dialog.class, reward.getClass());
        TextView amount = reward.findViewById(R.id.tv_reward);
        Waits.until("rolled amount", () -> "3000".contentEquals(amount.getText()));
        reward.findViewById(R.id.tv_ok).performClick();

        Activity checkIn = LaunchApp.follow(reward);
        assertEquals(QfqCheckInRewardV2Dialog.class, checkIn.getClass());
        Waits.until("auto-open and sign award", checkIn::isFinishing);
        assertEquals(QfqRewardV2Dialog.class, LaunchApp.follow(checkIn).getClass());
    }
}
