/*
 * The callback through which the config loader hands on its auto-ad settings as raw JSON.
 */
package core.feature.config.listener;

import org.json.JSONObject;

/**
 * Receives the "AutoAD" section of the remote app config (null when the config has none).
 */
public interface ConfigListener {
    void onAutoAdConfig(JSONObject config);
}
