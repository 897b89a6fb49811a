/*
 * Holds the start-up values given to the library initializers: the debug flag, app and channel
 * identity, device identifiers, the user session, ad settings and three provider objects. It is a
 * plain mutable holder with no checks. Each field stays null (false for debug) until its setter
 * runs, and a reader sees whatever was set last.
 */
package vip.qqf.common.model;

import org.json.JSONObject;

import app.provider.AppInfo;
import app.provider.ChannelInfo;
import app.provider.DeviceInfo;

/**
 * What the SDK start-up hands to every library initializer.
 */
public class SdkInitInfo {
    /**
     * Read through isDebug(); it stays false until setDebug(true) is called.
     */
    private boolean debug;
    private String appId;
    private String appName;
    private String appKey;
    private String channel;
    private String deviceId;
    private String oaid;
    private String userId;
    private String token;
    /**
     * Keeps the reference it was given, so later changes to that JSONObject show through this
     * holder.
     */
    private JSONObject adSettings;
    /**
     * The providers are stored as given; passing null clears one.
     */
    private DeviceInfo deviceInfoProvider;
    private AppInfo appInfoProvider;
    private ChannelInfo channelInfoProvider;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAdSettings(JSONObject adSettings) {
        this.adSettings = adSettings;
    }

    public void setDeviceInfoProvider(DeviceInfo deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }

    public void setAppInfoProvider(AppInfo appInfoProvider) {
        this.appInfoProvider = appInfoProvider;
    }

    public void setChannelInfoProvider(ChannelInfo channelInfoProvider) {
        this.channelInfoProvider = channelInfoProvider;
    }
}
