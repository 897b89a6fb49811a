/*
 * Drives the newer reward chain by clicks: the newcomer reward button, the reward dialog's
 * calendar reminders and OK button, then the check-in dialog and a second reward dialog. A
 * Calendar provider registered under the calendar authority records every insert, so reminders can
 * be counted without a real calendar. The signed amount shown must equal the change in server
 * coins around the check-in click.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import qfqserver.AppServer;
import vip.qufenqian.crayfish.Screens;
import vip.qufenqian.crayfish.Waits;

/** Newcomer reward -> reward result (calendar reminders) -> check-in reward -> reward result. */
@RunWith(RobolectricTestRunner.class)
public class RewardV2DialogsTest {
    /** The phone's calendar: keeps what is inserted. */
    public static class Calendar extends ContentProvider {
        static final List<String> INSERTED = new CopyOnWriteArrayList<>(); // written by the app's worker, read by the test

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each entry is the insert path followed by the title, so events can be told apart
            // from other tables by their path prefix.
            INSERTED.add(uri.getPath() + " " + values.getAsString("title"));
            // The returned id is the list size, so ids run 1, 2, 3 in insert order.
            return ContentUris.withAppendedId(uri, INSERTED.size());
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    @Test
    public void newcomerRewardLeadsToRemindersAndTheCheckInReward() throws Exception {
        AppServer.reset();
        // Registered before any dialog opens so the app's calendar writes land in this provider.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Intent intent = new Intent().putExtra("hasSignAward", false);
        Activity newcomer = screens.show(QfqNewcomerRewardV2Dialog.class, intent);

        newcomer.findViewById(app.sdk.core.R.id.tv_get_reward).performClick();
        Waits.until("first award", newcomer::isFinishing);
        Activity reward = screens.next();
        TextView amount = reward.findViewById(app.steps.main.R.id.tv_reward);
        Waits.until("rolled amount", () -> "3000".contentEquals(amount.getText()));
        // the reminders are written once the user allows the calendar
        ShadowActivity.PermissionsRequest asked = shadowOf(reward).getLastRequestedPermission();
        // Nothing may be written before the permission is granted.
        assertEquals(0, Calendar.INSERTED.size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered as two zeros, PERMISSION_GRANTED for each of the permissions
        // asked, after granting them on the application.
        reward.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // Only inserts under /events count, and exactly seven are expected; inserts under other
        // paths are ignored.
        Waits.until("7 reminders", () -> Calendar.INSERTED.stream().filter(e -> e.startsWith("/events")).count() == 7);

        // The close icon appears only after the dialog's 5 s gate, and OK is clicked after it.
        Waits.until("5 s gate", () -> reward.findViewById(app.steps.main.R.id.iv_close).getVisibility() == android.view.View.VISIBLE);
        reward.findViewById(app.steps.main.R.id.tv_ok).performClick();
        Activity checkIn = screens.next();
        assertEquals(QfqCheckInRewardV2Dialog.class, checkIn.getClass());
        // Server coins are read before the click so the sign award is a difference: 3000 before
        // and 3100 after means 100 must be shown.
        int before = Waits.coinsOnServer();
        checkIn.findViewById(app.sdk.core.R.id.iv_get_reward).performClick();
        Waits.until("sign award", checkIn::isFinishing);
        Activity second = screens.next();
        TextView signAmount = second.findViewById(app.steps.main.R.id.tv_reward);
        int paid = Waits.coinsOnServer() - before;
        Waits.until("rolled sign amount", () -> String.valueOf(paid).contentEquals(signAmount.getText()));
    }
}
