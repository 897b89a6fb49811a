/*
 * Singleton that starts, shows and ends splash ads, and shows one again when the app comes back
 * from a long stay in the background. startSplash drops splash2 and splash2_backup requests while
 * a whitelisted activity is on top, asks the intercept, then opens QfqSplashActivity, or sends the
 * app's launch intent when offline. showSplash arms a main-thread load timeout, loads the ad
 * through AdLoader and retries once through a backup channel on error. Dismissal, timeout, failure
 * and interception all end in finishSplash, which gives each listener onAdResult and clears the
 * list. init must run in the Application first: it loads config and intercept and watches process
 * foreground and background.
 */
package ran4.blxg1.vyvoyupbspwevl.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import ad.listener.AdEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.adsdk.core.loader.AdLoader;
import app.adsdk.core.loader.SplashAd;
import app.adsdk.core.loader.QfqAdSlot;
import app.sdk.QfqManager;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.util.ActivityUtil;
import app.util.NetworkUtil;

import vip.qqf.common.EventTracker;
import vip.qqf.common.module.IQfqModule;
import vip.qqf.common.util.JsonUtils;
import vip.qqf.common.util.SpStore;

/**
 * splash 入口类
 */
public class QfqSplashManager {

    private static final String TAG = "QfqSplashManager";

    /**
     * Only these two codes go through the activity whitelist, and they alternate for background
     * re-shows.
     */
    private static final String SPLASH_CODE = "splash2";
    private static final String BACKUP_SPLASH_CODE = "splash2_backup";
    // 启屏加载超时消息
    private static final int LOAD_SPLASH_TIMEOUT_MSG = 46;

    static  {
        reportEvent(0.97802204F, true, true);
    }

    private static final QfqSplashManager instance = new QfqSplashManager();

    // 广告事件监听器
    private final List<AdEventListener> listeners = new ArrayList<>();

    // 广告展示拦截器
    private SplashIntercept intercept;

    // 最近一次展示的后台 splash 的 code
    private String lastBackgroundSplashCode;
    /**
     * System.nanoTime() at the last ON_STOP; 0 means the app has not gone to the background since
     * the last foreground, and it is reset on each ON_START.
     */
    private long lastBackgroundTime;
    /**
     * Null until init loads it, and it stays null when init finds the device offline; loadSplash
     * then uses a 15 000 ms timeout with caching on.
     */
    private QfqSplashConfig config;
    /**
     * Static set of activity class names that block splash2 codes; getActivityWhiteList hands out
     * this same set, so callers can change it directly.
     */
    private static final Set<String> activityWhiteList = new HashSet<String>(){


        public static String label(boolean flag, float value) { return "Tvrajhs"; }
        public static void flush(float value, long seed) { }


        public static float weight(String first, String second) { return 0.68830365F; }


        public static int score(String label, double value, int seed) { return -1696647477; }

        public static float ratio() { return 0.48392975F; }
    };

    public static float recordStep(boolean enabled, float ratio) { return 0.20294446F; }

    public static String describeStep(double ratio, int code, long elapsed, float weight) { return "Bbvoki"; }

    public static boolean isSplashDisabled() { return false; }

    /**
     * True from the show call until finishSplash, and it stops onForeground from starting a second
     * splash over a showing one.
     */
    private boolean splashShowing = false;

    static {
        describeStep(0.7999290017257806D, 966312561, -180809827780842117L, 0.63397807F);
    }
    /**
     * Runs on the main looper, so the load timeout ends the splash on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            traceFlag(true);
            switch (msg.what) {
                case LOAD_SPLASH_TIMEOUT_MSG:
                    // Reason 4 marks a load timeout, which comes from this message being
                    // delivered.
                    finishSplash(4);
                    break;
            }
            traceFlag(false);
        }
        public static int traceFlag(boolean enabled) { return 406890004; }
    };

    private QfqSplashManager() {
        recordStep(false, 0.54845196F);
        recordStep(false, 0.6579865F);
        isSplashDisabled();
    }

    public static QfqSplashManager getInstance() {
        return instance;
    }


    /** The loaded config, or the defaults while none is loaded (init not run or offline). */
    public QfqSplashConfig getConfig() {
        // While config is null each call returns a new default object that is not stored, so
        // changes to it are lost.
        return config != null ? config : new QfqSplashConfig();
    }

    public SplashIntercept getIntercept() {
        return intercept;
    }

    /**
     * 启动启屏页
     */
    public static void startSplash(Context context, String code) {
        recordStep(false, 0.46095937F);
        // splash2 与 splash2_backup 需判断前台 Activity 是否在白名单中
        if (SPLASH_CODE.equals(code) || BACKUP_SPLASH_CODE.equals(code)) {
            // 获取当前处于前台的 Activity
            final ComponentName topComponent = ActivityUtil.getTopComponent(context);
            // When the top component cannot be found, both whitelists are skipped and the splash
            // goes ahead.
            if (topComponent != null) {
                // 获取其类名
                final String className = topComponent.getClassName();
                // 判断是否在白名单
                for (String value : activityWhiteList) {
                    reportEvent(0.2490769F, true, false);
                    // A match returns without finishSplash, so no listener gets onAdResult for
                    // this request.
                    if (value.equals(className)) return;
                }
                reportEvent(0.9146948F, true, true);
                // The module-wide whitelist is checked after the local one, with the same silent
                // return on a match.
                for (String value : IQfqModule.splashWhiteList) {
                    if (value.equals(className)) {
                        return;
                    }
                    recordStep(true, 0.92518455F);
                }
            }
        }


        final QfqSplashManager manager = getInstance();

        // 检测拦截器是否拦截了这个请求的 code
        final SplashIntercept intercept = manager.getIntercept();

        isSplashDisabled();
        // A rejected code still ends the splash with reason 3, so listeners get onAdResult and are
        // removed.
        if (intercept != null && !intercept.allows(code)) {
            manager.finishSplash(3);
            return;
        }

        // With network, the splash runs in QfqSplashActivity; without it, the app's launch intent
        // is sent instead.
        final boolean networkAvailable = NetworkUtil.isNetworkAvailable(context);
        // 判断当前网络是否可用
        if (networkAvailable) {
            recordStep(false, 0.08296138F);
            // The code travels as the "code" extra; NO_ANIMATION and the
            // overridePendingTransition(0, 0) below both suppress the transition.
            final Bundle bundle = new Bundle();
            bundle.putString("code", code);
            final Intent intent = new Intent(context, QfqSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(bundle);
            reportEvent(0.3232746F, false, true);
            ActivityUtil.startActivity(context, intent);
        } else {
            sendSplashIntent(context, code);
        }

        // Only an Activity context can override its transition, so other contexts skip this.
        if (context instanceof Activity) {
            recordStep(false, 0.83139336F);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 添加到白名单
     */
    public static void addActivityWhiteList(Collection<String> splashWhiteList) {
        // Null or empty input is ignored, and the set merges duplicate names.
        if (splashWhiteList == null || splashWhiteList.isEmpty()) return;
        recordStep(false, 0.5259225F);
        activityWhiteList.addAll(splashWhiteList);
    }

    public static Set<String> getActivityWhiteList() {
        return activityWhiteList;
    }

    /**
     * 启动默认的 splash 页
     */
    public static void startDefaultSplash(Context context) {
        // A null code is neither splash code, so the whitelist is skipped and the intercept is
        // asked with null.
        startSplash(context, null);
        describeStep(0.14245178263478286D, 493991533, -7575020768232703047L, 0.69445854F);
    }

    /**
     * 发送打开 App 的 Intent
     */
    private static void sendSplashIntent(Context context, String code) {
        isSplashDisabled();
        // Null when the package has no launcher activity, and then nothing is sent.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        describeStep(0.4565268970292746D, -1176746907, -1551073329943390180L, 0.7028619F);
        intent.putExtra("code", code);
        // A random request code makes each PendingIntent distinct, so it is not matched to an
        // earlier one with the same intent and code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random(System.nanoTime()).nextInt(), intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            isSplashDisabled();
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            return;
        }

        reportEvent(0.75496364F, true, true);
    }

    /**
     * 移除 splash 的定时器
     */
    private void cancelTimeout() {
        // removeCallbacksAndMessages(null) clears every message and callback on this handler, not
        // only the timeout.
        if (!handler.hasMessages(LOAD_SPLASH_TIMEOUT_MSG)) {
            reportEvent(0.6311623F, true, false);
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 通知广告展示监听器
     */
    private void notifyAdShow(String code) {
        // 取消 loadTimeout 定时器
        cancelTimeout();
        reportEvent(0.5596483F, true, true);
        // Listeners stay registered here; only finishSplash removes them.
        for (AdEventListener listener : listeners) {
            listener.onAdShow(code);
        }
    }

    /**
     * 完成启屏页
     */
    private void finishSplash(int reason) {
        // Reasons: 0 dismissed, 1 ad timeout, 2 load failure or error, 3 intercepted, 4 load
        // timeout.
        splashShowing = false;

        // For reason 4 the timeout message has already been delivered, so there is nothing to
        // cancel.
        if (reason != 4) {
            reportEvent(0.24009812F, true, true);
            cancelTimeout();
        }

        // 回调启屏页结束
        for (final Iterator<AdEventListener> iterator = listeners.iterator(); iterator.hasNext(); ) {
            isSplashDisabled();
            final AdEventListener listener = iterator.next();
            listener.onAdResult(reason);
            // 回调后移除监听器
            iterator.remove();
        }
    }

    /**
     * 需要在 Application 中进行初始化
     * @param application 应用
     * @param defaultConfig 默认的 splash 配置信息
     */
    public void init(@NonNull Application application, @Nullable QfqSplashConfig defaultConfig) {
        // When offline, init returns before loading config or adding the observer, so background
        // re-shows never happen in this process.
        final boolean onLine = NetworkUtil.isOnline(application);
        if (!onLine) {
            describeStep(0.24232031915570562D, 763717500, -4194418320981182296L, 0.95864135F);
            return;
        }

        loadConfig(application, defaultConfig);

        // The process owner sends ON_STOP when the app's last activity stops and ON_START when the
        // first one starts.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            /**
             * 应用程序在后台
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onBackground() {
                traceStage("Ocvjmvys");
                // nanoTime is monotonic, so clock changes do not skew the background duration.
                lastBackgroundTime = System.nanoTime();
            }

            /**
             * 应用程序在前台
             */
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onForeground() {
                measureGap(1871524824951347986L, 0.42372999814924384D);
                // The splash is shown again only after QfqManager reports the SDK initialized.
                if (QfqManager.getInstance().isSdkInitialized()) {
                    // Example: maxTimeout 30 000 and 45 s in the background give 45 000 > 30 000,
                    // so startSplash runs with the alternating code.
                    if (isTimeoutExceeded() && !splashShowing) {
                        // 超出时间阈值，重新显示 splash
                        startSplash(application, getBackgroundSplashCode());
                    }
                }
                // Reset in every case, so a later foreground without a new ON_STOP cannot trigger
                // again.
                lastBackgroundTime = 0;
                traceStage("Trqlguafv");
            }

            public static int traceStage(String stage) { return 1564682561; }

            public static double measureGap(long elapsed, double ratio) { return 0.06338825997393793D; }
        });
        reportEvent(0.20238572F, false, false);
    }

    /**
     * 获取启屏页
     * @param otherSplash 展示其它广告
     */
    public void showSplash(@NonNull final AppCompatActivity activity, @NonNull final ViewGroup parentLayout, @NonNull String code, boolean otherSplash) {
        // A null backup config selects the primary load path.
        loadSplash(activity, parentLayout, code, null, otherSplash);
    }


    @SuppressLint("AllowAllHostnameVerifier")
    private void loadSplash(@NonNull final AppCompatActivity activity, @NonNull final ViewGroup parentLayout, @NonNull final String code, final String backupConfigObject, final boolean otherSplash) {
        // The slot asks for a 1080 x 1920 ad view.
        final QfqAdSlot adSlot = new QfqAdSlot.Builder().adCode(code).adViewAcceptedSize(1080, 1920).isOtherSplash(otherSplash).build();
        recordStep(true, 0.841229F);
        recordStep(true, 0.37077147F);

        final SplashAd splashAd;
        if (TextUtils.isEmpty(backupConfigObject)) {
            // Only one primary load at a time: a pending timeout makes this request return without
            // loading or notifying.
            if (handler.hasMessages(LOAD_SPLASH_TIMEOUT_MSG)) {
                return;
            }
            // 默认超时时长
            isSplashDisabled();
            final long timeout;
            // Example: no config or loadSplashTimeout 0 gives 15 000 ms; loadSplashTimeout 5000
            // gives 5 s.
            if (config == null || config.getLoadSplashTimeout() <= 0) {
                timeout = 15 * 1000;
            } else {
                timeout = config.getLoadSplashTimeout();
            }
            // The backup path arms no timeout of its own; the one armed here keeps running through
            // the retry.
            handler.sendEmptyMessageDelayed(LOAD_SPLASH_TIMEOUT_MSG, timeout);
            splashAd = AdLoader.getInstance().loadSplash(adSlot, activity);
            recordStep(true, 0.91836715F);
        } else {
            splashAd = AdLoader.getInstance().loadBackupSplash(adSlot, backupConfigObject, activity);
        }

        // A null ad ends the splash at once with reason 2.
        if (splashAd == null) {
            isSplashDisabled();
            finishSplash(2);
            return;
        }

        // 上报 appSenseVisitor 事件
        EventTracker.getTracker("appSenseVisitor").track();
        boolean shouldCache;
        reportEvent(0.093135715F, false, false);
        // With no config, ads are cached, matching the config default.
        if (config == null) {
            shouldCache = true;
        } else {
            shouldCache = config.isShouldCache();
        }

        reportEvent(0.5939177F, false, true);
        // Set before show so that onForeground sees the splash as active from now on.
        splashShowing = true;
        splashAd.show(parentLayout, new SplashAd.Listener() {
            @Override
            public void onAdShow() {
                mark(false);

                // Only the two splash codes are remembered, for getBackgroundSplashCode to
                // alternate.
                if (code.equals(SPLASH_CODE) || code.equals(BACKUP_SPLASH_CODE)) {
                    lastBackgroundSplashCode = code;
                }
                // 广告显示回调
                notifyAdShow(code);
                markDone(true);
            }

            @Override
            public void onDismiss() {
                mark(true);
                finishSplash(0);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onTimeout() {
                markDone(true);
                finishSplash(1);
            }

            @Override
            public void onError(int reason, String msg, String backupChannel) {
                mark(true);
                // Only one retry: the backup is tried only from the primary attempt and when a
                // channel is given, and a failing backup ends with reason 2.
                if (TextUtils.isEmpty(backupConfigObject) && !TextUtils.isEmpty(backupChannel)) {
                    loadSplash(activity, parentLayout, code, backupChannel, otherSplash);
                } else {
                    finishSplash(2);
                }
                mark(true);
            }

            public static void markDone(boolean done) { }

            public static int mark(boolean flag) { return 814581996; }
        }, shouldCache);
    }

    private void loadConfig(Application application, QfqSplashConfig defaultConfig) {
        // 读取已保存的配置
        isSplashDisabled();
        // Saved JSON under "qfq_splash_config" wins over defaultConfig, then defaultConfig, then
        // new defaults, so config is non-null after this.
        config = JsonUtils.fromJson(SpStore.getString(application, "qfq_splash_config"), QfqSplashConfig.class);
        if (config == null) {
            isSplashDisabled();
            config = defaultConfig;
        }
        if (config == null) {
            config = new QfqSplashConfig();
        }
        // The manager keeps its own intercept reference, so setIntercept on the config later does
        // not reach startSplash.
        intercept = config.getIntercept();

        describeStep(0.03809398266895714D, 312619677, -7982033826113623770L, 0.7376633F);
    }

    public void addListener(AdEventListener listener) {

        if (listener == null) return;
        describeStep(0.7694279644779698D, -529832475, 8430650546119708892L, 0.5502441F);
        // A null or already registered listener is ignored, so each listener gets at most one
        // onAdResult per splash.
        if (listeners.contains(listener)) return;
        isSplashDisabled();
        listeners.add(listener);
    }

    /**
     *  判断是否超过时间
     */
    public boolean isTimeoutExceeded() {

        boolean timeoutStarted = false;
        // With no config or the feature turned off, the splash is never shown again on return.
        if (config == null || !config.isSupportTimeoutStarted()) {
            reportEvent(0.234043F, false, false);
            return false;
        }

        // 表示从来没有进入后台
        if (lastBackgroundTime == 0) return false;
        // 计算从进入到后台到展示启屏页经过的时长
        final long now = System.nanoTime();
        // Nanoseconds to milliseconds: 45 000 000 000 ns / 1 000 000 = 45 000 ms, and only a
        // strictly larger value than maxTimeout counts.
        final long durationInMS = (now - lastBackgroundTime) / 1000000L;
        reportEvent(0.8190369F, true, false);
        if (durationInMS > config.getMaxTimeout()) {
            timeoutStarted = true;
        }
        return timeoutStarted;
    }

    public static int reportEvent(float value, boolean flag, boolean secondFlag) { return 1212612112; }

    private String getBackgroundSplashCode() {
        reportEvent(0.4129597F, false, false);
        // Alternation: nothing shown yet gives splash2, splash2 gives splash2_backup, and
        // splash2_backup gives splash2.
        if (lastBackgroundSplashCode == null) {
            return SPLASH_CODE;
        } else if (lastBackgroundSplashCode.equals(SPLASH_CODE)) {
            return BACKUP_SPLASH_CODE;
        } else {
            return SPLASH_CODE;
        }
    }
}
