/*
 * Settings read by CsjContentManager: app id and channel for AppLog, app name and channel for the
 * novel config, debug for the base URL and DPSdk, and the asset path both for reading the local
 * config file and for DPSdk.init. The Builder sets debug, channel, app name and asset path.
 */
package csj.content;

import android.text.TextUtils;

public class SdkConfig {
    public String appId;
    public String appName;
    public String channel;
    public boolean debug;
    public String assetPath;

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getAppName() {
        return appName;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getAppId() {
        return appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Each setter returns this so calls chain before build().
     */
    public static final class Builder {
        public boolean debug;
        public String appName;
        public String channel;
        public String assetName;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig();
            sdkConfig.setDebug(debug);
            sdkConfig.setChannel(channel);
            sdkConfig.setAppName(appName);
            // An empty or null assetName falls back to csj_content.json, so a built config always
            // has an asset path.
            sdkConfig.setAssetPath(TextUtils.isEmpty(assetName) ? "csj_content.json" : assetName);
            return sdkConfig;
        }
    }
}
