package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class QfqUserInfo {
    public String userId;
    public String token;
    public String openId;
    public boolean guest;
}
