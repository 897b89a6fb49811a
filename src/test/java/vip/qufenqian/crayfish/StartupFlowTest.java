/*
 * Robolectric tests of the startup flow: privacy consent, refused permissions, login without an
 * app id, the splash again after time in the background, a retry that starts the SDK, a vetoed
 * splash and deep links. Some tests drive the whole launch through LaunchApp.start() and follow();
 * others build one activity directly after presetting the stored flags and configs it reads, so
 * they begin mid-flow.
 */
package vip.qufenqian.crayfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.scheme.QfqSchemeActivity;
import app.sdk.QfqManager;
import app.sdk.SdkSettings;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqPrivacyActivity;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqSplashActivity;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqSplashConfig;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqSplashManager;
import vip.qqf.common.util.SpStore;

@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void disagreeingShowsTheMustAgreePageAndExitClosesTheApp() throws Exception {
        // start() returns the screen the launch ends on; its buttons are clicked directly.
        Activity privacy = LaunchApp.start();
        privacy.findViewById(R.id.tv_negative).performClick();
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.ll_content_2).getVisibility());

        privacy.findViewById(R.id.tv_exit_app).performClick();
        // follow() pops only activities it showed itself, so the finishing launcher activity comes
        // back as top.
        Activity top = LaunchApp.follow(privacy);
        assertEquals(MainActivity.class, top.getClass());
        assertTrue(top.isFinishing());
        assertFalse(QfqPrivacyActivity.hasShownPrivacy(app()));
    }

    /** A splash that needs the permissions, whose request the user refuses (with a rationale left or for good). */
    private QfqSplashActivity refuseNeededPermissions(boolean rationale) {
        // Presets the stored consent flag so the flow starts past the privacy step.
        SpStore.putBoolean(app(), "HAS_SHOW_PRIVACY", true);
        QfqSplashConfig config = new QfqSplashConfig();
        config.setNeedPermission(true);
        QfqSplashManager.getInstance().init(app(), config);
        for (String permission : PERMISSIONS) {
            // true lets the app ask again with a reason; false, after a denial, is how Android
            // reports a refusal for good.
            shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        QfqSplashActivity splash = Robolectric.buildActivity(QfqSplashActivity.class).setup().get();
        // The denial covers exactly what the splash asked for, which may differ from PERMISSIONS.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(70, asked, denied);
        // Runs what the denial posted, so the dialog can be found by the tests.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void refusedNeededPermissionsShowTheDialogWhoseCancelExits() {
        QfqSplashActivity splash = refuseNeededPermissions(true);
        // Found by its tag, so renaming that tag breaks these tests.
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.tv_negative).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void neededPermissionsRefusedForGoodShowTheDialogWhoseConfirmOpensTheSettings() {
        QfqSplashActivity splash = refuseNeededPermissions(false);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PermissionDialog");
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.tv_positive).performClick();
        // A permission refused for good can only be granted on the app's settings page, hence this
        // action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void weChatLoginWithoutAnAppIdFailsWithItsTexts() {
        SpStore.putBoolean(app(), "HAS_SHOW_PRIVACY", true);
        // With permissions granted and login required, the splash shows the login button instead
        // of asking first.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        QfqManager.getInstance().getConfig().setLoginRequired(true);
        QfqSplashActivity splash = Robolectric.buildActivity(QfqSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = splash.findViewById(R.id.btn_wx_login);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exact texts are compared, so a change to the app's strings must be made here too.
        assertEquals("请联系客服绑定微信APPId", ShadowToast.getTextOfLatestToast());
        assertEquals("微信登录失败, 点击重试", ((TextView) splash.findViewById(R.id.tv_status)).getText().toString());
        // The button stays visible so the user can tap it again.
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void aLongStayInTheBackgroundShowsTheSplashAgain() throws Exception {
        Activity privacy = LaunchApp.start();
        privacy.findViewById(R.id.tv_positive).performClick();
        Activity host = LaunchApp.follow(privacy);
        // A maximum of 0 makes any stay in the background count as long.
        QfqSplashManager.getInstance().getConfig().setMaxTimeout(0);

        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Drives the process lifecycle by hand, as the app going to the background and back.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Lets real time pass between stop and start, more than the timeout of 0.
        Thread.sleep(5);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // peek leaves the intent queued, so follow() below still picks it up.
        Intent next = shadowOf(app()).peekNextStartedActivity();
        assertEquals(QfqSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splash2", next.getStringExtra("code"));
        // follow() shows the splash and, once it finishes, pops back to the very same host.
        assertSame(host, LaunchApp.follow(host));
    }

    @Test
    public void aSplashWhoseSdkHasNotStartedRetriesAndStartsIt() {
        SpStore.putBoolean(app(), "HAS_SHOW_PRIVACY", true);
        // Presets both the consent and the asked-before flags, with the permissions granted.
        SpStore.putBoolean(app(), "hasRequestPermission", true);
        shadowOf(app()).grantPermissions(PERMISSIONS);
        QfqManager.getInstance().init(app(), new SdkSettings());
        QfqSplashActivity splash = Robolectric.buildActivity(QfqSplashActivity.class).setup().get();
        // 16 s of looper time is enough for the first retry to show in the status text and for the
        // SDK start to complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(((TextView) splash.findViewById(R.id.tv_status)).getText().toString().startsWith("正在重试加载第1次"));
        assertTrue(QfqManager.getInstance().isSdkInitialized());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theConfigsInterceptVetoesASplash() {
        QfqSplashConfig config = new QfqSplashConfig();
        // Returns true to let a splash through; only code "splash2" is vetoed.
        config.setIntercept(code -> !"splash2".equals(code));
        QfqSplashManager.getInstance().init(app(), config);
        QfqSplashManager.startSplash(app(), "splash2");
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The default splash is still started despite the intercept.
        QfqSplashManager.startDefaultSplash(app());
        assertEquals(QfqSplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinkGoesToTheAppsHandler() {
        List<Uri> handled = new ArrayList<>();
        // The handler records each intent's data, so the list shows what reached it.
        QfqManager.getInstance().setSchemeHandler(intent -> handled.add(intent.getData()));
        Uri link = Uri.parse("qfqcleaner://open/wallet");
        // create() alone is enough: by then the handler has run and the activity is finishing.
        QfqSchemeActivity scheme = Robolectric.buildActivity(QfqSchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).create().get();
        assertEquals(List.of(link), handled);
        assertTrue(scheme.isFinishing());
        int flags = scheme.getWindow().getAttributes().flags;
        // Both flags keep this pass-through screen from taking focus or touches.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0
                && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }
}
