/*
 * A mutable bean filled by setters before init. Each getter returns what was last set, or null or
 * false when it was never set. setDebug is the only way to change isBeta and isTestEnvironment as
 * well.
 */
package app.sdk;

/**
 * Start-up settings the Application hands to QfqManager.init. isBeta and isTestEnvironment are
 * the debug flag under the names the screens read.
 */
public class SdkSettings {
    private boolean debug;
    /**
     * The identity and signing values are stored as given, with no checks for null or format.
     */
    private String appId;
    private String appName;
    private String appKey;
    private String appSecret;
    private String appMd5;
    /**
     * The channel name, null until set.
     */
    private String channel;
    /**
     * All the booleans default to false, so login is not required and share codes, full screen and
     * debug stay off unless enabled.
     */
    private boolean loginRequired;
    private boolean shareCodeEnabled;
    /**
     * The WeChat app id, kept as a plain string and null until set.
     */
    private String weChatAppId;
    private boolean fullScreen;

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Returns the same value as isDebug; there is no separate beta flag to set.
     */
    public boolean isBeta() {
        return debug;
    }

    public boolean isTestEnvironment() {
        return debug;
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

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public boolean isShareCodeEnabled() {
        return shareCodeEnabled;
    }

    public void setShareCodeEnabled(boolean shareCodeEnabled) {
        this.shareCodeEnabled = shareCodeEnabled;
    }

    public String getWeChatAppId() {
        return weChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
