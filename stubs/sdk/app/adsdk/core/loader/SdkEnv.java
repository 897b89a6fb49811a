package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class SdkEnv {
    static String channel;
    static String userId;
    static String token;

    public static String getChannel() {
        return channel;
    }

    public static String getDeviceId() {
        return "device-0001";
    }

    public static String getOaid() {
        return "";
    }

    public static String getUserId() {
        return userId;
    }

    public static String getToken() {
        return token;
    }
}
