/*
 * Process-wide holder for the app's remote JSON config. loadConfig serves it from an MMKV cache
 * until its expiredAt time and otherwise requests it from the server, caching non-empty replies.
 * updateConfig then splits out the VideoType, AutoAD and NotifyConfig sections and pushes them to
 * the registered listeners. The VideoType flags are read through the is methods below.
 */
package app.config;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.config.remote.switches.feature.FeatureSwitch;

import app.util.ApiRequest;
import core.common.app.context.AppContextHolder;
import core.feature.config.listener.ConfigListener;
import core.feature.config.listener.NotifyConfigListener;

import app.sdk.QfqManager;

public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    public ConfigListener listener;
    public JSONObject videoConfig;
    public JSONObject autoAdConfig;
    public JSONObject notifyConfig;
    public NotifyConfigListener notifyListener;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Replays the last AutoAD section at once when config has already loaded, so a listener set
     * later still receives it; the listener must be non-null in that case.
     */
    public void setListener(ConfigListener listener) {
        this.listener = listener;
        if (autoAdConfig != null) {
            listener.onAutoAdConfig(autoAdConfig);
        }
    }

    /**
     * Each flag is true only when VideoType is present and its key equals 1; a missing key reads
     * as 0, so {"WIFIBOOT":1} makes isWifiBoot true and isMobileBoot false.
     */
    public boolean isMobileBoot() {
        return videoConfig != null && videoConfig.optInt("MOBILEBOOT") == 1;
    }

    public boolean isWifiBoot() {
        return videoConfig != null && videoConfig.optInt("WIFIBOOT") == 1;
    }

    public boolean isSafeCheck() {
        return videoConfig != null && videoConfig.optInt("SAFECHECK") == 1;
    }

    public boolean isClean() {
        return videoConfig != null && videoConfig.optInt("CLEAN") == 1;
    }

    /**
     * Stamps an expiry before caching: a missing or non-positive expiredAt becomes now plus 12
     * hours (43,200,000 ms), while a positive server value is kept. The stamp is written into the
     * same object that updateConfig receives next.
     */
    public final void writeCache(JSONObject json) {
        try {
            long expiredAt = json.optLong("expiredAt");
            if (expiredAt <= 0) {
                expiredAt = System.currentTimeMillis() + 12 * 60 * 60 * 1000;
            }
            json.put("expiredAt", expiredAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored under the key loadConfig reads back.
        MMKV.defaultMMKV().encode("DRGetAppJsonConfig", json.toString());
    }

    /**
     * Sections missing from json become null and replace earlier values, and the AutoAD listener
     * is called even with null.
     */
    public final void updateConfig(JSONObject json) {
        videoConfig = json.optJSONObject("VideoType");
        autoAdConfig = json.optJSONObject("AutoAD");
        notifyConfig = json.optJSONObject("NotifyConfig");
        if (listener != null) {
            listener.onAutoAdConfig(autoAdConfig);
        }
        // Notify config is passed on only while FeatureSwitch reports clean mode.
        if (notifyListener != null && FeatureSwitch.getInstance().isClean()) {
            notifyListener.onNotifyConfig(notifyConfig);
        }
    }

    public void loadConfig() {
        JSONObject json = null;
        // A missing or unparseable cache leaves json null and falls through to a network request.
        String cache = MMKV.defaultMMKV().decodeString("DRGetAppJsonConfig");
        if (!TextUtils.isEmpty(cache)) {
            try {
                json = new JSONObject(cache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A cache without expiredAt reads as 0 and counts as expired.
        if (json != null && System.currentTimeMillis() < json.optLong("expiredAt")) {
            updateConfig(json);
            return;
        }
        ApiRequest request = ApiRequest.create(AppContextHolder.getContext(), "Home/GetAppJsonConfig");
        request.addParam("appId", QfqManager.getInstance().getConfig().getAppId());
        // Failures and empty replies change nothing, so earlier sections and any cache stay as
        // they were.
        request.execute(new ApiRequest.Callback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null && json.length() > 0) {
                    writeCache(json);
                    updateConfig(json);
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

}
