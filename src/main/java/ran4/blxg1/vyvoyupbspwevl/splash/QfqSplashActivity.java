/*
 * Runs the launch screen: once privacy is accepted it asks for storage permissions and, off Wi-Fi,
 * phone-state permission, then starts a timed progress bar and SDK start-up, and shows a splash ad
 * when the registered init callback reports success. Control keeps coming back to initSplash: from
 * permission results, from onResume after the settings screen, from the retry tap and from the end
 * of the progress animation. An animation that ends with no ad requested triggers two automatic
 * retries, then a tap-to-retry message. A pending login hides the progress and shows a login
 * button. The activity finishes when the ad reports a result.
 */
package ran4.blxg1.vyvoyupbspwevl.splash;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.main.core.R;
import app.sdk.InitCallback;
import app.sdk.QfqManager;
import app.util.ActivityHelper;
import app.main.core.util.AppInitializer;
import app.util.NetworkUtil;
import app.main.core.util.PermissionLog;
import app.util.ToastUtil;
import app.wechat.WxHelper;
import app.adsdk.core.loader.AdLoader;
import app.adsdk.core.loader.AdConfig;
import app.adsdk.core.loader.AdStateManager;
import ad.listener.AdEventListener;

import vip.qqf.common.EventTracker;
import vip.qqf.common.util.PerfTimer;
import vip.qqf.common.util.SpStore;

public class QfqSplashActivity extends AppCompatActivity {

    private static final String TAG = QfqSplashActivity.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy; static, so it can be read without an instance.
     */
    public static boolean alive;

    private View progressContainer;

    private ProgressBar progressBar;

    private TextView statusText;

    private ImageView wxLoginButton;

    private ValueAnimator progressAnimator;

    /**
     * Count of automatic reloads; onAnimationEnd stops at 2, and any value above 0 makes
     * initSplash call startSdk and switches the progress text to the retry format.
     */
    private int retryCount;

    /**
     * Set by the animator's cancel callback so the onAnimationEnd that follows a cancel does not
     * start a retry.
     */
    private boolean cancelled;

    /**
     * True when no missing permission offers a rationale any more; the dialog's confirm then opens
     * the app settings instead of asking again.
     */
    private boolean permissionDeniedForever;

    /**
     * Comes from the "code" intent extra and defaults to "splash"; only "splash" runs the progress
     * bar, and any other code zeroes the container padding and passes true as showSplash's last
     * argument.
     */
    private String launchCode;

    /**
     * Set once the init callback reports success, which stops onAnimationEnd from retrying.
     */
    private boolean adRequested;

    /**
     * Set by the retry tap so the next initSplash calls startSdk; initSplash clears it there.
     */
    private boolean needReload;

    /**
     * Registered with QfqManager only once; the null check in initSplash keeps retries from adding
     * duplicate callbacks.
     */
    private InitCallback splashListener;

    private QfqPermissionDialog permissionDialog;

    /**
     * Set when the user is sent to the app settings so onResume runs the permission check again.
     */
    private boolean pendingResume;

    private ViewGroup splashContainer;

    /**
     * Below API 23 permissions are granted at install, so nothing is requested; READ_PHONE_STATE
     * uses the phone key, and every other permission, including both storage ones, uses the
     * storage key.
     */
    private boolean shouldRequestPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        final String key;
        if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            key = "request_phone_permission";
        } else {
            key = "request_storage_permission";
        }
        // Once the permission has been asked for and the system no longer offers a rationale, it
        // is treated as not worth requesting again, unless the config needs it. This stops a
        // "don't ask again" denial from reopening the prompt on every launch; a needed permission
        // stays missing, so the permission dialog can send the user to the settings.
        if (!QfqSplashManager.getInstance().getConfig().isNeedPermission()
                && SpStore.getBoolean(this, key, false) && !shouldShowRequestPermissionRationale(permission)) {
            return false;
        }
        // Otherwise the permission is requested only if it is not granted yet.
        return checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void showPermissionDialog() {
        // Built once and reused, so the callback is attached a single time.
        if (permissionDialog == null) {
            permissionDialog = new QfqPermissionDialog();
            permissionDialog.setCallback(new QfqPermissionDialog.Callback() {

                @Override
                public void onConfirm() {
                    if (permissionDeniedForever) {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        final Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                        // The settings screen opens as a separate activity; this flag makes
                        // onResume check permissions again when the user comes back.
                        pendingResume = true;
                    } else {
                        // Repeats the permission check, which makes the request again for anything
                        // still missing.
                        initSplash(true);
                    }
                }

                @Override
                public void onCancel() {
                    exitApp();
                }
            });
            // Not cancelable, so the user must choose confirm or cancel.
            permissionDialog.setCancelable(false);
        }
        permissionDialog.show(getSupportFragmentManager(), "PermissionDialog");
    }

    private void showLoadError() {
        // Cancelling sets cancelled, so the end callback shows no retry on top of the error text.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        String error = QfqSplashManager.getInstance().getConfig().getLoadSplashErrorTips();
        if (TextUtils.isEmpty(error)) {
            error = "加载失败，点击重试";
        }
        statusText.setText(error);
        // The whole progress area becomes the retry button.
        progressContainer.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        // Clears the listener first so repeated taps do not queue several reloads.
        progressContainer.setOnClickListener(null);
        needReload = true;
        initSplash(true);
    }

    private void exitApp() {
        sendBroadcast(new Intent("EXIT_APP"));
        finish();
    }

    private void startProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // Runs from 1 to 99, so the bar never reads 100 while loading; only showWechatLoginFailed
        // sets 100.
        progressAnimator = ValueAnimator.ofInt(1, 99);
        final QfqSplashConfig config = QfqSplashManager.getInstance().getConfig();
        progressContainer.setVisibility(View.VISIBLE);
        progressAnimator.addUpdateListener(anim -> updateProgressText(config, anim));
        progressAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires after a cancel; the cancelled flag keeps that case
                // from retrying.
                if (QfqManager.getInstance().isPendingLogin()) {
                    showWechatLoginFailed();
                } else {
                    if (!cancelled) {
                        if (!adRequested) {
                            // With retryCount starting at 0, ends at 0 and 1 retry, which makes 1
                            // and 2, and the end at 2 shows the error.
                            if (retryCount == 2) {
                                showLoadError();
                            } else {
                                retryCount += 1;
                                initSplash(true);
                            }
                        }
                    }
                }
            }
        });
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // A positive configured timeout is used as the duration in milliseconds, e.g. 8000 gives 8
        // s; a null config or a value of 0 or less gives 15000.
        long totalTime = config != null && config.getLoadSplashTimeout()>0? config.getLoadSplashTimeout():15000L;
        progressAnimator.setDuration(totalTime);
        PerfTimer.markStart();
        progressAnimator.start();
        // Reset after start: cancelling the old animator above set cancelled to true, and the new
        // run must be able to retry.
        cancelled = false;
    }

    private void onWechatLoginClick(View v) {
        // State 2 is set just below before any check, so a second tap while it is still 2 is
        // ignored.
        if (QfqManager.getInstance().getLoginState() == 2) {
            return;
        }

        // 打点
        EventTracker tracker = EventTracker.create("wechatLogin");
        tracker.put("login_state", "登陆点击");
        tracker.report();

        QfqManager.getInstance().setLoginState((byte) 2);

        final Context context = getApplicationContext();
        final String appid = QfqManager.getInstance().getWeChatAppId(context);
        // Each early return below reports the failure to QfqManager and logs the reason, so the
        // login state does not stay at 2.
        if (TextUtils.isEmpty(appid)) {
            QfqManager.getInstance().onLoginFailed();
            ToastUtil.show(context, "请联系客服绑定微信APPId");

            // 打点
            EventTracker tracker2 = EventTracker.create("wechatLogin");
            tracker2.put("login_state", "登陆取消,缺少APPID");
            tracker2.report();
            return;
        }
        if (WxHelper.getApi(context, appid) == null) {
            QfqManager.getInstance().onLoginFailed();
            // 打点
            EventTracker tracker2 = EventTracker.create("wechatLogin");
            tracker2.put("login_state", "登陆取消,没有微信");
            tracker2.report();
            return;
        }

        if (SpStore.getBoolean(context, "logout_close_account", false)) {
            QfqManager.getInstance().onLoginFailed();
            ToastUtil.show(context, getResources().getString(R.string.qfq_logout));
            // 打点
            EventTracker tracker2 = EventTracker.create("wechatLogin");
            tracker2.put("login_state", "登陆取消,账户已注销");
            tracker2.report();
            return;
        }

        wxLoginButton.setVisibility(View.GONE);
        WxHelper.login(context, appid);
        // Starts the animation only if it is not running, so a running bar is not reset to 1.
        if (progressAnimator == null || !progressAnimator.isRunning()) {
            startProgressAnimation();
        }
    }

    /**
     * Either storage permission pulls in both, e.g. WRITE granted and READ missing still gives
     * both; phone state is asked for only when Wi-Fi is not connected.
     */
    private String[] getRequiredPermissions() {
        final List<String> missing = new ArrayList<>();
        if (shouldRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || shouldRequestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!NetworkUtil.isWifiConnected() && (shouldRequestPermission(Manifest.permission.READ_PHONE_STATE))) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        // Returns null, not an empty array, when nothing is missing; callers test for null.
        return !missing.isEmpty() ? missing.toArray(new String[0]) : null;
    }
    private void showWechatLoginFailed() {
        int state = QfqManager.getInstance().getLoginState();
        // Acts only in login state 3; other states leave the progress text as it is.
        if (state != 3) {
            return;
        }
        if (progressAnimator != null  && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressBar.setProgress(100);
        statusText.setText("微信登录失败, 点击重试");
    }

    /**
     * true means the SDK is ready and the ad is shown; false with a pending login swaps the
     * progress bar for the login button.
     */
    private void onSplashStateChanged(boolean flag) {
        if (flag) {
            adRequested = true;
            showSplashAd();
            QfqManager.getInstance().bindShareCode(getApplicationContext());
        } else {
            if (QfqManager.getInstance().isPendingLogin()) {
                hideProgress();
                if (3 == QfqManager.getInstance().getLoginState()) {
                    showWechatLoginFailed();
                }
                wxLoginButton.setVisibility(View.VISIBLE);
            } else {
                wxLoginButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * checkPermissions false skips the request; it is used after a result when permissions are not
     * required, so no new prompt can open.
     */
    private void initSplash(boolean checkPermissions) {
        if (checkPermissions) {
            final String[] permissions = getRequiredPermissions();
            if (permissions != null) {
                // 权限未获得

                // 打点
                boolean storageLogged = false;
                // Both storage permissions always come in together, so the flag logs storage once.
                for (String permission : permissions) {
                    // 存储权限只记录一次
                    if (!storageLogged
                            && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                            || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))) {
                        PermissionLog.log("存储权限");
                        storageLogged = true;
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                        PermissionLog.log("读手机信息权限");
                    }
                }

                // Request code 70 is the one onRequestPermissionsResult checks; returning here
                // means no progress or SDK start-up runs until the result arrives.
                ActivityCompat.requestPermissions(this, permissions, 70);
                return;
            }
        }
        if ("splash".equals(launchCode)) {
            // 权限已获得，且为开屏页模式，开始播放进度条
            startProgressAnimation();
        }

        // 初始化资源
        if (splashListener == null) {
            splashListener = this::onSplashStateChanged;
            QfqManager.getInstance().addInitCallback(splashListener);
        }
        // Any retry or retry tap restarts the SDK; the first run asks QfqManager for permissions
        // unless a login is pending.
        if (needReload || retryCount > 0) {
            needReload = false;
            // 重新加载
            QfqManager.getInstance().startSdk(getApplication());
        } else {
            if (!QfqManager.getInstance().isPendingLogin()) {
                QfqManager.getInstance().requestPermission(this);
            }
        }
    }

    private void hideProgress() {
        // Cancelling marks the run as cancelled, so hiding never starts a retry.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressContainer.setVisibility(View.GONE);
    }

    private void showSplashAd() {
        // Non-splash codes show the ad with no container padding.
        if (!"splash".equals(launchCode)) {
            splashContainer.setPadding(0, 0, 0, 0);
        }
        QfqSplashManager.getInstance().addListener(new AdEventListener() {

            @Override
            public void onAdShow(String qfqAdId) {
                // 隐藏进度条
                hideProgress();
            }

            @Override
            public void onAdResult(int actionType) {
                // Any ad result ends the splash with a fade.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        QfqSplashManager.getInstance().showSplash(this, splashContainer, launchCode, !"splash".equals(launchCode));
    }

    /**
     * For example retryCount 1 and progress 40 with no configured text gives "正在重试加载第1次…40%".
     */
    private void updateProgressText(QfqSplashConfig config, ValueAnimator anim) {
        int progress = (Integer) anim.getAnimatedValue();
        progressBar.setProgress(progress);
        String text;
        if (QfqManager.getInstance().isPendingLogin()) {
            final String fmt = "微信登录中…%d%%";
            text = String.format(fmt, progress);
        } else {
            if (retryCount > 0) {
                // A null config, or a configured format that does not fit the arguments, throws,
                // and the catch falls back to the built-in text.
                try {
                    final String fmt = TextUtils.isEmpty(config.getReloadSplashTips()) ? "正在重试加载第%d次…%d%%" : config.getReloadSplashTips();
                    text = String.format(Locale.getDefault(), fmt, retryCount, progress);
                } catch (Exception ex) {
                    text = String.format(Locale.getDefault(), "正在重试加载第%d次…%d%%", retryCount, progress);
                }
            } else {
                try {
                    final String fmt = TextUtils.isEmpty(config.getLoadSplashTips()) ? "正在加载资源…%d%%" : config.getLoadSplashTips();
                    text = String.format(Locale.getDefault(), fmt, progress);
                } catch (Exception ex) {
                    text = String.format(Locale.getDefault(), "正在加载资源…%d%%", progress);
                }
            }
        }
        statusText.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shares code 70 with the permission request; a cancelled result exits the app, and an OK
        // result restarts the app, ad state and ad loader in that order before checking
        // permissions again.
        if (requestCode == 70) {
            if (resultCode == RESULT_CANCELED) {
                exitApp();
            } else if (resultCode == RESULT_OK) {
                AppInitializer.init(getApplication());
                AdStateManager.reset();

                AdLoader.init(getApplication());
                initSplash(true);
            }
        }
    }

    /**
     * Left empty so Back cannot close the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any view setup.
        ActivityHelper.prepare(this);
        super.onCreate(savedInstanceState);
        alive = true;
        setContentView(R.layout.activity_qfq_splash);

        // 打点
        EventTracker tracker = EventTracker.create("app_init_w");
        tracker.put("init_state_w", "启动页展示");
        tracker.report();


        splashContainer = findViewById(R.id.splash_container);
        progressContainer = findViewById(R.id.ll_progress_container);
        progressBar = findViewById(R.id.pb_splash);
        statusText = findViewById(R.id.tv_status);
        wxLoginButton = findViewById(R.id.btn_wx_login);
        wxLoginButton.setOnClickListener(this::onWechatLoginClick);
        // In full-screen mode the top image and the splash container lose their padding.
        if (QfqManager.getInstance().getConfig().isFullScreen()) {
            final View topImage = findViewById(R.id.iv_splash_top);
            topImage.setPadding(0, 0, 0, 0);
            final View container = findViewById(R.id.splash_container);
            container.setPadding(0, 0, 0, 0);
        }
        final Intent intent = getIntent();
        if (intent != null) {
            launchCode = intent.getStringExtra("code");
        }
        if (TextUtils.isEmpty(launchCode)) {
            launchCode = "splash";
        }

        // Start-up begins here only when the privacy check returns true.
        if (QfqPrivacyActivity.ensurePrivacyAccepted(this)) {
            initSplash(true);
        }
    }

    @Override
    protected void onDestroy() {
        alive = false;
        // Cancels the animator so its end callback cannot start a reload after the activity is
        // gone.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 70) {
            // Android delivers empty arrays when the request is interrupted; nothing is recorded
            // then.
            if (permissions.length == 0) {
                return;
            }

            // Storage is recorded and logged once per result, using the first storage entry.
            boolean writeExternalStorage = false;
            for (int i = 0; i < permissions.length; i++) {
                boolean passed = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    SpStore.putBoolean(this, "request_phone_permission", true);

                    PermissionLog.logResult("读手机信息权限", passed);
                }
                if (!writeExternalStorage
                        && (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                        || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]))
                ) {
                    writeExternalStorage = true;
                    SpStore.putBoolean(this, "request_storage_permission", true);
                    PermissionLog.logResult("存储权限", passed);
                }
            }

            // When the config does not require permissions, denials are recorded in AdConfig. Init
            // then continues with checkPermissions false, so no new request is made and no loop can
            // start.
            if (!QfqSplashManager.getInstance().getConfig().isNeedPermission()) {
                // Only WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE denials are recorded; a
                // READ_EXTERNAL_STORAGE result sets no flag.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                            && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        AdConfig.getInstance().setStorageDenied(true);
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(permission)
                            && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        AdConfig.getInstance().setPhoneDenied(true);
                    }
                }

                // 初始化SDK,但不要申请权限了
                initSplash(false);
                return;
            }

            // Checks again now that the results are in; an empty result goes back through
            // initSplash, which finds nothing to ask and carries on.
            final String[] missing = getRequiredPermissions();
            if (missing == null || missing.length == 0) {
                // 权限通过
                initSplash(true);
                return;
            }
            // Counts missing permissions the system will no longer explain; e.g. three missing and
            // all three without a rationale gives 3 == 3, so settings becomes the only way
            // forward.
            int denied = 0;
            for (String permission : missing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !shouldShowRequestPermissionRationale(permission)) {
                    denied++;
                }
            }

            if (denied == missing.length) {
                permissionDeniedForever = true;
            }
            showPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before initSplash so a later resume does not check again unless the settings
        // screen was opened once more.
        if (pendingResume) {
            pendingResume = false;
            initSplash(true);
        }
    }
}
