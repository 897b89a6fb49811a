/*
 * The callback through which the config loader hands on its notification settings as raw JSON.
 */
package core.feature.config.listener;

import org.json.JSONObject;

/**
 * Receives the "NotifyConfig" section of the remote app config (null when the config has none).
 */
public interface NotifyConfigListener {
    void onNotifyConfig(JSONObject config);
}
