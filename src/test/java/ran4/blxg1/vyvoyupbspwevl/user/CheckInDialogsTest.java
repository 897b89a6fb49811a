/*
 * Opens each check-in related dialog through Screens and checks what the server pays and what the
 * dialog shows or returns. Expected coin amounts come from the server's settings through
 * loadSettings, and balances come from coinsOnServer. Tests therefore compare before and after
 * values instead of fixed totals. Frame callbacks are paused before each test so the endlessly
 * pulsing buttons only move when a test advances the clock. Every screen that was shown is closed
 * afterwards.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static vip.qufenqian.crayfish.Waits.coinsOnServer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import qfqserver.AppServer;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqHomeSettingModel;
import vip.qqf.common.util.JsonUtils;
import vip.qufenqian.crayfish.Screens;
import vip.qufenqian.crayfish.Waits;

/** The check-in, red-packet, newcomer and video-reward screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class CheckInDialogsTest {
    /**
     * This is a shared singleton: settings loaded in one test stay in its LiveData for the next.
     * That is why the auto check-in test waits for pending requests and restores the settings it
     * replaces.
     */
    private final UserManager users = UserManager.getInstance();

    @Before
    public void freshServer() {
        AppServer.reset();
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the buttons pulse forever
    }

    private final Screens screens = new Screens();

    /** The pulsing buttons must not animate on into the next test. */
    @After
    public void closeScreens() {
        screens.closeAll();
    }

    private QfqHomeSettingModel loadSettings() throws InterruptedException {
        QfqHomeSettingModel[] got = new QfqHomeSettingModel[1];
        // The callback reads the LiveData once the load completes. The array slot stays null until
        // then, which is what the wait polls.
        users.loadUserInfo(() -> got[0] = users.getSettingsLiveData().getValue(), 0);
        Waits.until("settings", () -> got[0] != null);
        return got[0];
    }

    @Test
    public void normalCheckInPaysTheDayThenTheDoublingOnce() throws Exception {
        // the normal check-in's coins, as the server's settings give them
        int day = loadSettings().getCheckinFromGeneral();
        int before = coinsOnServer();
        // A null intent shows the dialog with no extras.
        QfqCheckInDialog dialog = screens.show(QfqCheckInDialog.class, null);
        View normal = dialog.findViewById(sdk.core.app.R.id.btn_normal);
        Waits.until("normal check-in button", () -> normal.getVisibility() == View.VISIBLE);

        normal.performClick();
        Waits.until("dialog closed after the doubled reward", dialog::isFinishing);

        // the server's multiple is 1: the doubling pays the day's coins once more
        assertEquals(before + 2 * day, coinsOnServer());
    }

    @Test
    public void redPacketCheckInPaysAfterTheVideoAndClosesWithThePopup() throws Exception {
        QfqHomeSettingModel s = loadSettings();
        int before = coinsOnServer();
        QfqCheckInPacketDialog dialog = screens.show(QfqCheckInPacketDialog.class, null);
        // The headline uses the coin list entry at index checkinKeepDays; with 2 days kept it
        // shows the third entry.
        assertEquals("最高" + s.getCheckinCoinList().get(s.getCheckinKeepDays()) + "金币",
                ((TextView) dialog.findViewById(app.core.main.R.id.tv_content)).getText().toString());

        // No tap is made here: the wait only ends once the dialog has checked in and closed
        // itself.
        Waits.until("check-in and pop-up closed", dialog::isFinishing);

        // a red-packet check-in is worth twice the day's coins on the server
        assertEquals(before + 2 * s.getCheckinFromGeneral(), coinsOnServer());
    }

    @Test
    public void aSecondCheckInTheSameDayShowsTheServersRefusalAndPaysNothing() throws Exception {
        loadSettings();
        QfqCheckInPacketDialog first = screens.show(QfqCheckInPacketDialog.class, null);
        Waits.until("first check-in", first::isFinishing);
        // The balance is taken after the first check-in so that the comparison covers only the
        // second one.
        int before = coinsOnServer();

        QfqCheckInPacketDialog again = screens.show(QfqCheckInPacketDialog.class, null);
        Waits.until("refused", again::isFinishing);

        assertEquals("今日已签到，明天再来", ShadowToast.getTextOfLatestToast());
        assertEquals(before, coinsOnServer());
    }

    @Test
    public void autoCheckInWithNoClaimLeftKeepsTheDialogOpen() throws Exception {
        Waits.requestsAnswered(); // no earlier test's load may replace the settings set here
        MutableLiveData<QfqHomeSettingModel> settings = (MutableLiveData<QfqHomeSettingModel>) users.getSettingsLiveData();
        QfqHomeSettingModel before = settings.getValue();
        // Auto check-in on, checkinRemain 0 and no countdown together make the case where nothing
        // is left to claim.
        settings.setValue(JsonUtils.fromJson("{\"checkinIsOpen\":true,\"ischeckin\":true,\"isautocheckin\":true,"
                + "\"checkinKeepDays\":2,\"checkinRemain\":0,\"checkinCountdown\":0}", QfqHomeSettingModel.class));
        QfqCheckInDialog dialog = screens.show(QfqCheckInDialog.class, new Intent().putExtra("isLatestData", true));
        // Six seconds of simulated time give any automatic close the chance to happen before the
        // test asserts that it did not.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("closed for a packet that cannot be claimed", dialog.isFinishing());
        // The shared settings are restored for later tests.
        settings.setValue(before);
    }

    @Test
    public void newcomerRewardReturnsAmountAndUnit() throws Exception {
        QfqHomeSettingModel s = loadSettings();
        QfqNewcomerRewardDialog dialog = screens.show(QfqNewcomerRewardDialog.class, null);
        // Back is swallowed; only the action button ends this dialog.
        dialog.onBackPressed();
        assertFalse("back does not skip the reward", dialog.isFinishing());
        dialog.findViewById(app.core.main.R.id.ll_action).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        // The result carries the first reward as a float. The 0.001 delta absorbs the conversion
        // from the integer setting.
        assertEquals((float) s.getFirstReward(), result.getFloatExtra("count", 0), 0.001f);
        assertEquals("金币", result.getStringExtra("unit"));
    }

    @Test
    public void videoRewardShowsItsTextForOneTurn() throws Exception {
        Intent intent = new Intent().putExtra("data", "+300金币");
        VideoRewardTempActivity screen = screens.show(VideoRewardTempActivity.class, intent);
        assertEquals("+300金币", ((TextView) screen.findViewById(mobile.client.app.R.id.tv_content)).getText().toString());
        // At 1.5 seconds the screen must still be showing. The wait after that runs on until the
        // screen finishes by itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(screen.isFinishing());
        Waits.until("the end of the turn", screen::isFinishing);
    }
}
