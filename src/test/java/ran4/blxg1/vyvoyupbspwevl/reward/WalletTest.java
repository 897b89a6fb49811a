/*
 * Drives the reward screens as activities under Robolectric and checks what they do to the coin
 * balance held by the in-process test server. Every test starts from a reset server, so balances
 * are read before and after an action instead of being assumed. coin() asks the server directly
 * and also hands the answer to UserManager. Screens are opened, clicked and then followed through
 * LaunchApp to the next activity. LaunchApp.settle runs after clicks so that queued requests and
 * UI posts have landed before anything is asserted. Captcha tests type the code the dialog
 * actually drew, which they read from its SVG text.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ApiRequest;
import qfqserver.AppServer;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqWithdrawListModel;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFloatLayout;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFloatPackageDialog;
import ran4.blxg1.vyvoyupbspwevl.view.QfqFloatPacketView;
import vip.qufenqian.crayfish.LaunchApp;
import vip.qufenqian.crayfish.R;
import vip.qufenqian.crayfish.Waits;

/** Wallet, withdrawal with captcha, and the red packets, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void freshServer() {
        // Both calls run before every test. The server is started here, while the other test
        // classes only reset it. The reset keeps coins and withdrawals from an earlier test from
        // carrying over.
        AppServer.start();
        AppServer.reset();
    }

    /**
     * The balance as the server answers it now (also handed to UserManager, as the app does), from
     * this request's own answer: answers to earlier requests may change the cached one after it.
     */
    private static int coin() throws Exception {
        // A one-slot array lets the anonymous callback hand the value back. Null means there is no
        // answer yet, and that is the condition the wait below polls.
        Integer[] coin = new Integer[1];
        ApiRequest.create(RewardNavigator.getBaseUrl(), "v1/getuser").execute(
                new ApiRequest.ApiCallback<Object>(Object.class) {
                    @Override
                    public void onExtLoaded(QfqExtModel ext) {
                        // UserManager is updated the way the app updates it on every answer, so
                        // screens opened afterwards show the same balance that this method
                        // returns.
                        UserManager.getInstance().updateExt(ext);
                        coin[0] = ext.getCoin();
                    }
                });
        Waits.idleUntil("balance", () -> coin[0] != null);
        // Settling after the answer lets any UI that reacts to the new ext finish before the
        // caller asserts.
        LaunchApp.settle();
        return coin[0];
    }

    /** Opening the wallet packet plays the video, pays the award once and closes the packet. */
    @Test
    public void walletPacketPaysItsAwardOnce() throws Exception {
        int before = coin();
        // setup() runs create, start and resume, so the dialog's views exist and its click
        // handlers are wired before the tap.
        Activity packet = Robolectric.buildActivity(QfqWalletPacketDialog.class).setup().get();
        packet.findViewById(R.id.iv_open).performClick();
        LaunchApp.settle();
        // The wallet packet is worth 100 coins: a balance of 500 before must read 600 after, and a
        // second payment would show as 700.
        assertEquals(before + 100, coin());
        assertTrue(packet.isFinishing());
    }

    /** The floating packet shows with the server's A/B flag; opening it pays its award once and it comes back. */
    @Test
    public void floatingPacketPaysItsAwardOnce() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // not attached to a window: the packet's endless float motion waits for a layout, so the looper can settle
        QfqFloatPacketView view = new QfqFloatPacketView(host);
        // refresh() starts the load of the server's A/B flag; the visibility is only asserted
        // after settle has let that answer arrive.
        view.refresh();
        LaunchApp.settle();
        assertEquals(View.VISIBLE, view.getVisibility());

        int before = coin();
        view.findViewById(R.id.float_view).performClick();
        // follow returns the activity the host started, here the packet dialog opened by the
        // float's click.
        Activity dialog = LaunchApp.follow(host);
        assertTrue(dialog instanceof QfqFloatPackageDialog);
        dialog.findViewById(R.id.iv_open).performClick();
        LaunchApp.settle();
        // The floating packet pays 50 coins, half of the wallet packet's award.
        assertEquals(before + 50, coin());
        assertTrue(dialog.isFinishing());
    }

    /**
     * The float starts once it has room (none at first); in a range off the origin it glides inside
     * it without jumps and comes back from its left edge.
     */
    @Test
    public void floatMovesInsideItsRangeOnceItHasRoom() {
        QfqFloatLayout f = new QfqFloatLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ShadowChoreographer.setPaused(true); // frames only as the test's clock moves
        // The 50 by 50 layout gives the float its size. The first range is exactly that size, so
        // there is no room to move and showing the float must not start any motion.
        f.layout(0, 0, 50, 50);
        f.setMovingRange(new Rect(200, 100, 250, 150));
        f.setVisibility(View.VISIBLE);
        f.setVisibility(View.GONE);
        // Hiding and then showing with the larger range is what starts the motion. A 300 by 300
        // range less the 50 pixel view leaves x in 200..450 and y in 100..350.
        f.setMovingRange(new Rect(200, 100, 500, 400));
        f.setVisibility(View.VISIBLE);
        // This is the start position; each frame is compared with the previous one to catch jumps.
        float x = f.getX(), y = f.getY();
        boolean atLeft = false, backFromLeft = false;
        // 1500 frames of 16 ms simulate about 24 seconds of motion.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // A move of less than 10 pixels in any 16 ms frame counts as gliding; anything larger
            // fails as a jump.
            assertTrue("jump at " + i, Math.abs(f.getX() - x) < 10 && Math.abs(f.getY() - y) < 10);
            x = f.getX();
            y = f.getY();
            // These bounds are the 200..450 and 100..350 range with a 5 pixel margin on each side.
            assertTrue("left the range at " + i, x >= 195 && x <= 455 && y >= 95 && y <= 355);
            // Exact equality with 200 means only reaching the left edge itself counts.
            // backFromLeft then needs a later frame more than 50 pixels to the right of that edge.
            atLeft |= x == 200;
            backFromLeft |= atLeft && x > 250;
        }
        f.setVisibility(View.GONE);
        // Unpausing restores normal frame delivery for the tests that follow.
        ShadowChoreographer.setPaused(false);
        assertTrue(backFromLeft);
    }

    /** The code drawn in the captcha image the dialog shows. */
    private static String shownCode(Activity verify) {
        // codeSvg is the dialog's private field holding the SVG it rendered. It is read by
        // reflection because the ImageView only holds a PictureDrawable.
        String svg = ReflectionHelpers.getField(verify, "codeSvg");
        StringBuilder code = new StringBuilder();
        // Each text element that holds a single word character adds that character, in document
        // order. Four such elements with A, B, C and D give ABCD.
        Matcher m = Pattern.compile(">(\\w)</text>").matcher(svg);
        while (m.find()) {
            code.append(m.group(1));
        }
        return code.toString();
    }

    /** The captcha: an empty or wrong code is refused (and a new image shown); the right one passes. */
    @Test
    public void captchaRefusesWrongCodeAndPassesRightOne() throws Exception {
        Activity verify = Robolectric.buildActivity(QfqWithdrawVerifyDialog.class).setup().get();
        LaunchApp.settle();
        ImageView image = verify.findViewById(R.id.iv_verify_code);
        assertTrue(image.getDrawable() instanceof PictureDrawable);
        EditText input = verify.findViewById(R.id.et_verify_code);

        // An empty field is refused without the looper being settled first.
        verify.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String first = shownCode(verify);
        // The test types AAAA unless the shown code is AAAA, and BBBB in that case, so the typed
        // code always differs from the real one.
        input.setText(first.equals("AAAA") ? "BBBB" : "AAAA");
        verify.findViewById(R.id.tv_ok).performClick();
        LaunchApp.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());

        // The code is read again because a refusal draws a new image with a new code, so reusing
        // the first code would not pass.
        input.setText(shownCode(verify));
        verify.findViewById(R.id.tv_ok).performClick();
        LaunchApp.settle();
        assertTrue(verify.isFinishing());
        // Besides finishing, the dialog reports the pass through its result code.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    /** The wallet shows the balance and tiers; a withdrawal passes the captcha and the video, lowers the balance and is in the history. */
    @Test
    public void withdrawalWithCaptchaLowersBalanceAndShowsInHistory() throws Exception {
        // The first award is requested before the balance is read, so its coins are already
        // counted in before. onFinish is used so the wait ends whether or not the request
        // succeeds.
        boolean[] awarded = {false};
        ApiRequest.create(RewardNavigator.getBaseUrl(), "api/hong-bao-withdraw/first-award")
                .execute(new ApiRequest.ApiCallback<Object>(Object.class) {
                    @Override
                    public void onFinish(boolean success) {
                        awarded[0] = true;
                    }
                });
        Waits.idleUntil("first award", () -> awarded[0]);
        int before = coin();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QfqWalletDialog.class).putExtra("STATISTICS", "我的页面");
        Activity wallet = Robolectric.buildActivity(QfqWalletDialog.class, open).setup().get();
        LaunchApp.settle();
        assertEquals(String.valueOf(before), ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        RecyclerView tiers = wallet.findViewById(R.id.rv_list);
        // The four rows are the withdrawal tiers the server answers.
        assertEquals(4, tiers.getAdapter().getItemCount());

        // Tier 0 costs 3000 coins, which the toast shows as 0.3.
        tiers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_withdraw).performClick();
        LaunchApp.settle();
        Activity verify = LaunchApp.follow(wallet);
        assertTrue(verify instanceof QfqWithdrawVerifyDialog);
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(shownCode(verify));
        verify.findViewById(R.id.tv_ok).performClick();
        LaunchApp.settle();
        // Passing the captcha returns to the same wallet instance; no new screen is opened.
        assertEquals(wallet, LaunchApp.follow(verify));
        assertEquals("提现0.3元成功，微信稍后到账", ShadowToast.getTextOfLatestToast());
        // The 3000 coins leave the server balance first, and the wallet's label follows after one
        // more settle.
        assertEquals(before - 3000, coin());
        LaunchApp.settle();
        assertEquals(String.valueOf(before - 3000), ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());

        wallet.findViewById(R.id.iv_detail).performClick();
        Activity history = LaunchApp.follow(wallet);
        RecyclerView rows = history.findViewById(R.id.rv_list);
        // The history row at position 0 must be the withdrawal just made.
        TextView title = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("提现0.3元", title.getText().toString());
    }

    /** Tiers answered without a list, after a list was shown, leave no rows. */
    @Test
    public void tiersAnsweredWithoutAListLeaveNoRows() throws Exception {
        Activity wallet = Robolectric.buildActivity(QfqWalletDialog.class).setup().get();
        Waits.requestsAnswered(); // the wallet's own tiers; no load on its way may replace the empty answer set below
        LaunchApp.settle();
        RecyclerView tiers = wallet.findViewById(R.id.rv_list);
        assertEquals(4, tiers.getChildCount());
        // The cast relies on the navigator holding a MutableLiveData. Setting an empty model acts
        // as a tier answer that has no list.
        MutableLiveData<QfqWithdrawListModel> answer = (MutableLiveData<QfqWithdrawListModel>) RewardNavigator.getWithdrawListData();
        QfqWithdrawListModel shown = answer.getValue();
        answer.setValue(new QfqWithdrawListModel());
        LaunchApp.settle();
        assertEquals(0, tiers.getChildCount());
        // The earlier answer is put back so that the shared LiveData does not hand an empty tier
        // list to later tests.
        answer.setValue(shown);
    }

    /** A tier above the balance is refused with the not-enough message, and no captcha is asked. */
    @Test
    public void tierAboveBalanceIsRefused() throws Exception {
        // coin() is called only for its side effect: it gives UserManager the current balance,
        // which the tier check compares against.
        coin();
        Activity wallet = Robolectric.buildActivity(QfqWalletDialog.class).setup().get();
        Waits.requestsAnswered(); // the wallet's own tiers
        LaunchApp.settle();
        RecyclerView tiers = wallet.findViewById(R.id.rv_list);
        // Tier 1 costs more than the balance of a freshly reset server.
        tiers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_withdraw).performClick();
        LaunchApp.settle();
        assertEquals("您账户金币余额不足", ShadowToast.getTextOfLatestToast());
        // If following the wallet gives back the wallet itself, nothing new was started, so no
        // captcha screen opened.
        assertEquals(wallet, LaunchApp.follow(wallet));
    }

    /** The full-progress tips open the wallet with their source; the wallet's help closes back to it. */
    @Test
    public void tipsOpenWalletAndHelpCloses() throws Exception {
        // 3000 matches the price of the first tier seen in the withdrawal test.
        Intent tips = new Intent(RuntimeEnvironment.getApplication(), QfqWithdrawTipsDialog.class).putExtra("coin", 3000);
        Activity dialog = Robolectric.buildActivity(QfqWithdrawTipsDialog.class, tips).setup().get();
        dialog.findViewById(R.id.iv_action).performClick();
        assertTrue(dialog.isFinishing());
        // Reading the next started activity consumes that intent. It is then reused to build the
        // wallet with the same extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QfqWalletDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("马上提现", next.getStringExtra("STATISTICS"));

        Activity wallet = Robolectric.buildActivity(QfqWalletDialog.class, next).setup().get();
        LaunchApp.settle();
        wallet.findViewById(R.id.iv_help).performClick();
        Activity help = LaunchApp.follow(wallet);
        assertTrue(help instanceof QfqWithdrawHelpDialog);
        help.findViewById(R.id.iv_close).performClick();
        assertEquals(wallet, LaunchApp.follow(help));
    }
}
