package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class SdkOptions {
    public String appId;
    public String appName;
    public String appKey;
    public String sdkVersion;
    public String packageName;
    public String appSecret;
    public boolean debug;
    public String appMd5;

    public static class Builder {
        private final SdkOptions o = new SdkOptions();

        public Builder setAppId(String v) {
            o.appId = v;
            return this;
        }

        public Builder setAppName(String v) {
            o.appName = v;
            return this;
        }

        public Builder setAppKey(String v) {
            o.appKey = v;
            return this;
        }

        public Builder setSdkVersion(String v) {
            o.sdkVersion = v;
            return this;
        }

        public Builder setPackageName(String v) {
            o.packageName = v;
            return this;
        }

        public Builder setAppSecret(String v) {
            o.appSecret = v;
            return this;
        }

        public Builder setDebug(boolean v) {
            o.debug = v;
            return this;
        }

        public Builder setAppMd5(String v) {
            o.appMd5 = v;
            return this;
        }

        public SdkOptions build() {
            return o;
        }
    }
}
