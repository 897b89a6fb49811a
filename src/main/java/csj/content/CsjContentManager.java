/*
 * Brings up a content SDK from a JSON config and hands out its widgets. ensureConfig looks for the
 * config in a bundled asset, then in a stored copy, and only when both fail fetches it through the
 * AdRequester and stores the fetched JSON. initialize fills the SDK's static config, starts AppLog
 * and DPSdk, and attaches NovelSDK when novel ad codes are present. The DPSdk init listener sets
 * the shared initialized flag, drains queued InitCallbacks, and on failure re-runs ensureConfig up
 * to three times. Widget creation returns null until that flag is true.
 */
package csj.content;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ad.manager.AdRequester;
import ad.util.ConfigStorage;
import ad.util.JsonUtils;
import ad.util.VersionUtils;

import cn.braretro.content.sdk.CsjContentConfig;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.novel.pangolin.NovelConfig;
import com.bytedance.novel.pangolin.NovelSDK;
import com.bytedance.novel.pangolin.PangolinDocker;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.af.c;
import com.bytedance.sdk.dp.proguard.k.e;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CsjContentManager {
    public static final CsjContentManager INSTANCE = new CsjContentManager();
    /**
     * Callbacks registered before init succeeded; run in order and cleared on the first successful
     * init result, and left queued if init never succeeds.
     */
    public final List<InitCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Kept across calls so retries from onInitResult, which pass no requester, can still fetch the
     * remote config.
     */
    public AdRequester requester;
    /**
     * Written only by the DPSdk init listener; a later failed result sets it back to false.
     */
    public boolean initialized;
    /**
     * Counts failed init results that triggered a retry; capped at 3 and never reset, so the
     * singleton retries at most three times in total.
     */
    public int retryCount;

    public static CsjContentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the config parsed from the asset at sdkConfig.getAssetPath(), falling back to the
     * stored copy when the asset can't be read or is empty; ensureConfig treats a null result as
     * no usable config.
     */
    public final CsjContentConfig loadLocalConfig(@NonNull Context context, @NonNull SdkConfig sdkConfig) {
        String configJson = null;
        try {
            StringBuilder sb = new StringBuilder();
            InputStream is = context.getAssets().open(sdkConfig.getAssetPath());
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is trimmed and joined with no separator, so an indented line "x": 1 }
                // after a line { joins as {"x": 1 }.
                sb.append(line.trim());
            }
            br.close();
            isr.close();
            is.close();
            configJson = sb.toString();
        } catch (IOException e) {
            // An IOException, such as a missing asset, leaves configJson null so the stored copy
            // is tried below.
            e.printStackTrace();
        }
        // The same key is written by ensureConfig after a successful remote fetch, so a device
        // without the asset reuses the last fetched config.
        if (TextUtils.isEmpty(configJson)) {
            configJson = ConfigStorage.getString(context, "CSJ_CONTENT_CONFIG_JSON");
        }
        return JsonUtils.fromJson(configJson, CsjContentConfig.class);
    }

    /**
     * Runs the callback at once when init has already succeeded, otherwise queues it for
     * onInitResult; null is ignored.
     */
    public void addInitCallback(InitCallback initCallback) {
        if (initCallback == null) {
            return;
        }
        if (initialized) {
            initCallback.onReady();
        } else {
            pendingCallbacks.add(initCallback);
        }
    }

    /**
     * Entry point and retry target; returns without effect when context or sdkConfig is null. A
     * local config goes straight to initialize; otherwise a fetch happens only when a requester
     * was supplied now or earlier, and nothing happens when neither exists.
     */
    public void ensureConfig(Context context, AdRequester adRequester, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null) {
            return;
        }
        if (adRequester != null) {
            this.requester = adRequester;
        }
        CsjContentConfig config = loadLocalConfig(context, sdkConfig);
        if (config == null) {
            if (this.requester != null) {
                // The base URL follows the debug flag, and no request body is sent.
                this.requester.postJson(getBaseUrl(sdkConfig.getDebug()), "api/csj-video-config/config", null, new AdRequester.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects the config as a JSON string under model.json; a missing key
                            // throws, is caught below, and initialize is not reached.
                            String json = response.getJSONObject("model").getString("json");
                            CsjContentConfig config = JsonUtils.fromJson(json, CsjContentConfig.class);
                            // Only a parsable config is stored, so a bad response never replaces
                            // the stored copy; initialize itself returns on a null config.
                            if (config != null) {
                                ConfigStorage.putString(context, "CSJ_CONTENT_CONFIG_JSON", json);
                            }
                            initialize(context, config, sdkConfig);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Fetch errors are dropped: no init happens and queued callbacks keep waiting
                    // until ensureConfig runs again.
                    @Override
                    public void onErrorResponse(String message) {
                    }
                });
            }
        } else {
            initialize(context, config, sdkConfig);
        }
    }

    /**
     * Null before init succeeds; callers can register an InitCallback and create the widget from
     * onReady.
     */
    public IDPWidget createNewsTabs(DPWidgetNewsParams params) {
        IDPWidgetFactory factory = getFactory();
        if (factory == null) {
            return null;
        }
        return factory.createNewsTabs(params);
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        IDPWidgetFactory factory = getFactory();
        if (factory == null) {
            return null;
        }
        return factory.createDraw(params);
    }

    public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
        IDPWidgetFactory factory = getFactory();
        if (factory == null) {
            return null;
        }
        return factory.createNewsOneTab(params);
    }

    /**
     * Gate for every create method: null while initialized is false, otherwise DPSdk's factory.
     */
    public final IDPWidgetFactory getFactory() {
        if (!initialized) {
            return null;
        }
        return DPSdk.factory();
    }

    /**
     * Any null argument returns before side effects. config.init, config.feed and
     * config.small_video must be non-null, since applyContentConfig and the novel builder read
     * them directly.
     */
    public final void initialize(Context context, CsjContentConfig config, SdkConfig sdkConfig) {
        if (context == null || config == null || sdkConfig == null) {
            return;
        }
        applyContentConfig(config);
        // AppLog takes sdkConfig's app id and channel, with the fixed options set below.
        InitConfig initConfig = new InitConfig(sdkConfig.getAppId(), sdkConfig.getChannel());
        initConfig.setUriConfig(0);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(context, initConfig);
        initDpSdk(context, sdkConfig);
        // Novel support is attached only when the novel section has all three ad code ids
        // non-empty; otherwise initialization ends after DPSdk.
        if (config.novel == null || TextUtils.isEmpty(config.novel.exciting_ad_code_id)
                || TextUtils.isEmpty(config.novel.pre_ad_code_id)
                || TextUtils.isEmpty(config.novel.mid_ad_code_id)) {
            return;
        }
        // The novel app id comes from the config's init section, name and channel from sdkConfig,
        // and version values from VersionUtils.
        NovelConfig novelConfig = new NovelConfig.Builder()
                .appId(config.init.app_id)
                .appName(sdkConfig.getAppName())
                .appVersionName(VersionUtils.getVersionName(context))
                .appVersionCode(VersionUtils.getVersionCode(context))
                .channel(sdkConfig.getChannel())
                .preAdCodeId(config.novel.pre_ad_code_id)
                .midAdCodeId(config.novel.mid_ad_code_id)
                .excitingAdCodeId(config.novel.exciting_ad_code_id).build();
        PangolinDocker docker = new PangolinDocker(novelConfig);
        NovelSDK.INSTANCE.attach(docker, context);
    }

    /**
     * Starts DPSdk with the asset path and debug flag; its init listener routes the outcome to
     * onInitResult, which owns the initialized flag and the retries.
     */
    public final void initDpSdk(Context context, SdkConfig sdkConfig) {
        DPSdkConfig config = new DPSdkConfig.Builder()
                .debug(sdkConfig.getDebug())
                .initListener(success -> onInitResult(context, sdkConfig, success))
                .build();
        try {
            // An exception thrown here is caught and not passed on, so onInitResult is driven only
            // by the listener.
            DPSdk.init(context, sdkConfig.getAssetPath(), config);
        } catch (Exception e) {
        }
    }

    /**
     * Success drains pendingCallbacks in registration order and clears the list so none runs
     * twice. Failure re-runs ensureConfig without a requester while retryCount is below 3: the
     * first three failures retry with retryCount becoming 1, 2 and 3, and the fourth stops.
     */
    private void onInitResult(Context context, SdkConfig sdkConfig, boolean success) {
        initialized = success;
        if (success) {
            for (InitCallback callback : pendingCallbacks) {
                callback.onReady();
            }
            pendingCallbacks.clear();
        }
        String message = "init result=" + success;
        if (!success && retryCount < 3) {
            retryCount++;
            ensureConfig(context, null, sdkConfig);
        }
    }

    /**
     * Copies each ad code id from the init, feed and small_video sections into a new c object and
     * assigns it to e.a, replacing any earlier one; a null section throws NullPointerException.
     */
    public final void applyContentConfig(CsjContentConfig config) {
        c dpConfig = new c();
        CsjContentConfig.Init init = config.init;
        dpConfig.a = init.partner;
        dpConfig.b = init.secure_key;
        dpConfig.c = init.app_id;
        dpConfig.d = init.site_id;
        CsjContentConfig.Feed feed = config.feed;
        dpConfig.e = feed.news_list_ad_code_id;
        dpConfig.f = feed.related_ad_code_id;
        dpConfig.g = feed.news_first_ad_code_id;
        dpConfig.h = feed.news_second_ad_code_id;
        dpConfig.i = feed.video_first_ad_code_id;
        dpConfig.j = feed.video_second_ad_code_id;
        dpConfig.k = feed.news_draw_ad_code_id;
        dpConfig.l = feed.news_draw_native_ad_code_id;
        CsjContentConfig.SmallVideo smallVideo = config.small_video;
        dpConfig.m = smallVideo.draw_ad_code_id;
        dpConfig.n = smallVideo.draw_native_ad_code_id;
        dpConfig.o = smallVideo.grid_ad_code_id;
        dpConfig.p = smallVideo.grid_draw_ad_code_id;
        dpConfig.q = smallVideo.grid_draw_native_ad_code_id;
        dpConfig.r = smallVideo.video_card_ad_code_id;
        dpConfig.s = smallVideo.video_card_draw_ad_code_id;
        dpConfig.t = smallVideo.video_card_draw_native_ad_code_id;
        e.a = dpConfig;
    }

    /**
     * Picks the test base URL when debug is true and the production one otherwise.
     */
    public final String getBaseUrl(boolean debug) {
        if (debug) {
            return "https://test.api.example/";
        }
        return "https://prod.api.example/";
    }
}
