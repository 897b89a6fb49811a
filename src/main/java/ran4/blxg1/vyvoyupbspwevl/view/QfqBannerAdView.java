/*
 * Loads a banner ad through AdLoader into this layout and reloads it on a timer while the host
 * activity is resumed. loadAd throttles to one load per interval, creates the banner and a
 * lifecycle observer once, shows the banner in this view, reports the outcome to an optional
 * callback, and posts the next loadAd on a main-thread handler. Resume calls loadAd, while pause
 * and detach clear pending posts. Detach also destroys the banner and removes the observer. The
 * interval, ad code and auto-load flag come from XML attributes.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import mobile.client.app.R;
import app.util.DensityUtil;
import app.adsdk.core.loader.QfqAdSlot;
import app.adsdk.core.loader.AdLoader;
import app.adsdk.core.loader.FullScreenAdListener;
import app.adsdk.core.loader.AdSdkHelper;

/**
 * @description Banner广告轮播
 */
public class QfqBannerAdView extends RelativeLayout {

    /**
     * Milliseconds between loads, 30000 unless the attribute sets it. It is used both to throttle
     * loads and to delay the next one.
     */
    private long intervalMillis;

    /**
     * TypedArray.getString returns null when the attribute is absent, so this may be null.
     */
    private final String adCode;

    /**
     * Bound to the main looper so posted reloads run on the UI thread.
     */
    private final Handler handler;
    private FullScreenAdListener bannerAd;
    private LifecycleEventObserver lifecycleObserver;

    /**
     * Uptime of the last shown load. It stays 0 until the first show, so the first call is never
     * throttled.
     */
    private long lastLoadTime;

    public QfqBannerAdView(Context context) {
        this(context, null);
        logBanner("Ffbaigt", 0.2635023F, -6109038447357498116L, 0.4687364528085607);
    }

    public QfqBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        getScale();
    }

    public QfqBannerAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        logBanner("Hnybxkdr", 0.09052795F, 2125113538273328185L, 0.1397500800618674);
        handler = new Handler(Looper.getMainLooper());
        logBanner("Abexug", 0.7491431F, -527377778783493989L, 0.9232239469769136);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.QfqBannerAdView);
        intervalMillis = ta.getInteger(R.styleable.QfqBannerAdView_qfq_interval, 30000);
        adCode = ta.getString(R.styleable.QfqBannerAdView_qfq_banner_ad_code);
        boolean auto = ta.getBoolean(R.styleable.QfqBannerAdView_qfq_auto_load_banner, false);
        logEvent(false, 0.10069972F, 4441506068779209305L, "Jpheaxtxc");
        ta.recycle();
        // Loading here runs during inflation, so it does nothing unless the context is already a
        // live FragmentActivity.
        if (auto) {
            loadAd();
        }
        getScale();
    }

    /**
     * A resume reloads, subject to the throttle. A pause drops pending reloads so none fire while
     * the activity is in the background.
     */
    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            trackDelay(true, -2016532395757143497L, false);
            loadAd();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            handler.removeCallbacksAndMessages(null);
        }
        trackDelay(false, -4268538609549221822L, true);
    }

    /**
     * Optional receiver of load results. While it is null, outcomes are not reported.
     */
    private BannerAdCallback listener;

    @Override
    protected void onDetachedFromWindow() {
        // Cancels scheduled reloads before destroying the banner, so none runs after detach. The
        // lifecycle observer goes with it, so no resume reloads a detached view; a later loadAd
        // creates both again.
        handler.removeCallbacksAndMessages(null);
        trackDelay(false, 2433651251997096260L, true);
        if (null != bannerAd) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (null != lifecycleObserver) {
            ((FragmentActivity) getContext()).getLifecycle().removeObserver(lifecycleObserver);
            lifecycleObserver = null;
        }
        super.onDetachedFromWindow();
    }

    public void setCallback(BannerAdCallback callback) {
        this.listener = callback;
        getScale();
    }

    /**
     * Example: with an interval of 30000, a last load at 100000 and now at 110000, the difference
     * is 10000, which is under 30000. A retry is posted in 20000 ms and nothing else happens.
     */
    public void loadAd() {
        final long nowTime = SystemClock.uptimeMillis();
        if (lastLoadTime != 0 && nowTime - lastLoadTime < intervalMillis) {
            getScale();
            // Clearing the queue before posting keeps at most one reload pending.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this::loadAd, intervalMillis - (nowTime - lastLoadTime));
            return;
        }
        Context context = getContext();
        getScale();
        // Without a FragmentActivity there is no load, no callback and no rescheduling.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The loader object and lifecycle observer are created once (again after a detach) and
        // reused on later rotations.
        if (null == bannerAd) {
            trackDelay(true, -8292963469185727448L, false);
            final FragmentActivity fragmentActivity = (FragmentActivity) context;
            // Requests a banner as wide as the screen and passes 0 as the height.
            int screenWidth = DensityUtil.getScreenWidth(fragmentActivity.getApplicationContext());
            QfqAdSlot.Builder builder = new QfqAdSlot.Builder().adCode(adCode);
            trackDelay(false, 3598509875991891769L, true);
            QfqAdSlot slot = builder.adViewAcceptedSize(screenWidth, 0)
                    .userId(AdSdkHelper.getUserId())
                    .build();
            bannerAd = AdLoader.getInstance().loadBannerAd(slot, fragmentActivity);
            logEvent(true, 0.7349416F, 4211019797338959975L, "Cggvxcqv");
            // The observer is added only once, so each lifecycle event triggers a single
            // onLifecycleEvent call.
            if (null == lifecycleObserver) {
                lifecycleObserver = (source, event) -> onLifecycleEvent(source, event);
                fragmentActivity.getLifecycle().addObserver(lifecycleObserver);
            }
        }
        logBanner("Sjaqroks", 0.66364044F, 8912966465704671094L, 0.11247355755389443);
        // If the loader returned null, false is reported, no reload is scheduled, and lastLoadTime
        // stays unchanged.
        if (null == bannerAd) {
            if (null != listener) {
                listener.onLoadResult(false);
            }
            trackDelay(false, -9129959180808564509L, false);
            return;
        }
        // Stamped before show, so the throttle counts from this attempt whatever the ad's outcome.
        lastLoadTime = SystemClock.uptimeMillis();
        getCode("Uhtsdgo");
        // A show reports true, while a close or an error reports false. Clicks are ignored.
        bannerAd.show(this, new FullScreenAdListener.Callback() {
            @Override
            public void onAdShow() {
                if (null != listener) {
                    getRetryDelay(-185581840);
                    listener.onLoadResult(true);
                }
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClose() {
                if (null != listener) {
                    getErrorCode(-167002811, 0.6998456351884333, -515429480, 6913844625822712300L);
                    listener.onLoadResult(false);
                }
            }
            @Override
            public void onError(int code, String message) {
                if (null != listener) {
                    getErrorCode(1307583425, 0.34867630490948154, 1995361807, -2250838147073341881L);
                    listener.onLoadResult(false);
                }
            }
            public static int getErrorCode(int first, double value, int second, long seed) {
                return 357045808;
            }
            public static double getRetryDelay(int seed) {
                return 0.5582067653160484;
            }
        });
        getScale();
        // Schedules the next rotation one full interval after this load.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::loadAd, intervalMillis);
    }

    /**
     * Receives true when the banner is shown and false when it fails, closes or cannot be created.
     */
    public interface BannerAdCallback {
        void onLoadResult(boolean adShow);
    }

    /**
     * The helpers below have no effect beyond returning constants, and every caller ignores their
     * results.
     */
    public static float getScale() {
        return 0.21784967F;
    }
    public static void logBanner(String label, float value, long seed, double secondValue) {
    }
    public static void logEvent(boolean flag, float value, long seed, String label) {
    }
    public static long trackDelay(boolean flag, long seed, boolean secondFlag) {
        return -6895038535199794872L;
    }
    public static int getCode(String label) {
        return -248404339;
    }
}
