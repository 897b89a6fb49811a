/*
 * Places the user centre and account fragments in a bare FragmentActivity and checks, against the
 * reset test server, what they show and start: the balance, menu rows, task rows, feed ad and
 * update flow. show() builds the host, commits the fragment synchronously and keeps the menu
 * RecyclerView in a field for tapRow and the row assertions. text() reads any TextView of the
 * current host. Rows only exist after a layout pass, so tapRow idles the main looper before it
 * looks up a view holder.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.user.ApiConfig;
import app.util.ApiRequest;
import app.util.QfqFileProvider;
import qfqserver.AppServer;
import ran4.blxg1.vyvoyupbspwevl.service.QfqUpdateService;
import vip.qufenqian.crayfish.R;
import vip.qufenqian.crayfish.Waits;

/** The user centre shown in a host activity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Both fields are set by show(), which every test calls first, so they always refer to the
     * current test's host.
     */
    private FragmentActivity host;
    private RecyclerView menu;

    @Before
    public void freshServer() {
        AppServer.reset();
    }

    private void show(Fragment fragment, int menuId) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment's views before the findViewById below runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        menu = host.findViewById(menuId);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private void tapRow(int position) {
        // findViewHolderForAdapterPosition gives null until a layout pass has bound the row, so
        // the looper runs first.
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsTheBalanceFromTheServerAndItsMenu() throws Exception {
        boolean[] paid = {false};
        // A normal check-in (type 0) is paid first, so the balance the page shows is the 100 coins
        // it grants.
        ApiRequest.getInstance().post(ApiConfig.getBaseUrl(), "Home/Checkin", new JSONObject().put("checkinType", 0), json -> paid[0] = true);
        Waits.idleUntil("check-in", () -> paid[0]);
        show(UserCenterFragment.newInstance(null), R.id.recyclerView);
        Waits.idleUntil("balance", () -> "100".equals(text(R.id.totalBeanTv)));
        assertEquals("今日获得100金币", text(R.id.dailyBeanTv));
        // The expected texts fit a rate of 10000 coins per unit: 100 coins read as 0.01 here, just
        // as 3000 coins read as 0.3 in the wallet tests.
        assertEquals("约0.01元", text(R.id.moneyTv));
        assertEquals(8, menu.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle(); // the rows' layout pass, when the balance was there at once
        assertEquals("个人信息", ((TextView) menu.getChildAt(0).findViewById(R.id.infoTv)).getText().toString());
        ViewGroup tasks = host.findViewById(R.id.taskPnl);
        // Task rows arrive with their own load, so their count is polled.
        Waits.idleUntil("task rows", () -> tasks.getChildCount() == 2);
        tasks.getChildAt(0).performClick();
        assertEquals("https://service.example/checkin", shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue("feed ad shown", ((ViewGroup) host.findViewById(R.id.advertIv)).getChildCount() > 0);
    }

    @Test
    public void aViewBackFromTheBackStackLoadsTheFeedAdAgain() throws Exception {
        show(UserCenterFragment.newInstance(null), R.id.recyclerView);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Sixty-one seconds pass while the user centre sits only on the back stack. Popping it
        // recreates its view, which must load the feed ad again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        host.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("feed ad shown again", ((ViewGroup) host.findViewById(R.id.advertIv)).getChildCount() > 0);
    }

    @Test
    public void eachMenuRowOpensItsTarget() throws Exception {
        show(UserCenterFragment.newInstance(null), R.id.recyclerView);
        // These are the expected targets for rows 0 to 6. Each is matched by suffix against either
        // the started component's short class name or the intent's data URI.
        String[] targets = {"https://app.example/crayfish/person.html", "QfqWalletDialog", "QfqWalletDialog",
                "https://app.example/crayfish/feedback.html", "https://app.example/crayfish/agreement.html",
                "https://app.example/crayfish/privacy.html", "QfqSettingsActivity"};
        for (int i = 0; i < targets.length; i++) {
            tapRow(i);
            Intent next = shadowOf(host).getNextStartedActivity();
            // Web rows start an intent with a URI and no component, while screen rows name a
            // component.
            String got = next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
            assertTrue(i + ": " + got, got.endsWith(targets[i]));
        }
        host.findViewById(R.id.moneyInfoPnl).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("QfqWithdrawDetailActivity"));
        host.findViewById(R.id.withdrawBtn).performClick();
        assertEquals("我的页面", shadowOf(host).getNextStartedActivity().getStringExtra("STATISTICS"));
        // The interceptor returns true for the feedback row, so tapping row 3 must start nothing.
        UserManager.getInstance().setClickInterceptor((position, item) -> "feedback".equals(item.key));
        tapRow(3);
        assertNull("intercepted", shadowOf(host).getNextStartedActivity());
        UserManager.getInstance().setClickInterceptor(null);
        // Seven taps on row 7 open the debug page.
        for (int i = 0; i < 7; i++) {
            tapRow(7);
        }
        assertEquals("https://app.example/crayfish/debug.html", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionRowReportsLatestThenInstallsTheNewerBuild() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        show(UserCenterFragment.newInstance(null), R.id.recyclerView);
        tapRow(7);
        // With no update published, the version row only reports the current version.
        Waits.idleUntil("already latest", () -> "当前已是最新版本1.0.0".equals(ShadowToast.getTextOfLatestToast()));
        AppServer.publishUpdate();
        // publishUpdate changes the server's answer. Thread.sleep pauses in real time, which the
        // looper's simulated clock does not cover.
        Thread.sleep(850);
        tapRow(7);
        Waits.idleUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts QfqUpdateService, with the download URL in the appurl extra.
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getStringExtra("appurl").endsWith("/download/crayfish-1.0.1.apk"));
        // the device's part, before the service's download thread reads it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering the file provider lets the service build the install URI under its
        // authority, which is asserted below.
        Robolectric.buildContentProvider(QfqFileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, QfqFileProvider.class), PackageManager.GET_META_DATA));
        // The service is created and started by hand with the intent the dialog requested. Its
        // download finishes off the main thread, so the install intent is polled.
        Robolectric.buildService(QfqUpdateService.class, start).create().startCommand(0, 1);
        Intent[] install = {null};
        Waits.idleUntil("install intent", () -> (install[0] = shadowOf(app).peekNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("vip.qufenqian.crayfish.component.fileprovider", install[0].getData().getAuthority());
        // The apk is saved in a daren folder under the app's external Download directory, and it
        // must be exactly 300 * 1024 bytes.
        File apk = new File(new File(app.getExternalFilesDir("Download"), "daren"), "手机清理大师.apk");
        assertEquals(300 * 1024, apk.length());
    }

    @Test
    public void accountPageShowsTheBalanceMenuAndOpensTheWallet() throws Exception {
        show(new QfqUserAccountFragment(), R.id.rv_list);
        // the cached balance, from earlier tests, shows until this page's own load has answered
        Waits.idleUntil("balance", () -> "约0.0¥".equals(text(R.id.tv_cash)) && "今日获得：0金币".equals(text(R.id.tv_today_coin)));
        assertEquals("今日获得：0金币", text(R.id.tv_today_coin));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals("个人信息", ((TextView) menu.getChildAt(0).findViewById(R.id.infoTv)).getText().toString());
        host.findViewById(R.id.iv_withdraw).performClick();
        Intent wallet = shadowOf(host).getNextStartedActivity();
        // This page tags the wallet with a source value of its own, different from the one the
        // user centre sends.
        assertEquals("我的页面v2", wallet.getStringExtra("STATISTICS"));
    }
}
