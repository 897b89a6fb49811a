package app.adsdk.core.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class AdLoader implements MiniProgramHelper {
    private static final AdLoader INSTANCE = new AdLoader();
    static Context context;
    private Launcher launcher;

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        context = application;
    }

    public static void init(Application application, SdkOptions options, boolean requestPermission, SdkInitCallback callback) {
        context = application;
        SdkEnv.channel = options == null ? null : options.appId;
        reinit(requestPermission, callback);
    }

    public static void reinit(boolean requestPermission, SdkInitCallback callback) {
        AdViews.MAIN.post(callback::onInitSuccess);
    }

    @Override
    public void launch(Launcher launcher) {
        this.launcher = launcher;
    }

    Launcher getLauncher() {
        return launcher;
    }

    /** Logs in with the WeChat openid, or as a guest when it is empty; answers with the user JSON. */
    @Override
    public void login(String openId, JSONObject extra, LoginCallback callback) {
        QfqUserInfo user = new QfqUserInfo();
        user.guest = TextUtils.isEmpty(openId);
        user.openId = openId;
        user.userId = user.guest ? "guest-0001" : "wx-" + openId;
        user.token = "token-" + user.userId;
        SdkEnv.userId = user.userId;
        SdkEnv.token = user.token;
        String json;
        try {
            JSONObject model = new JSONObject();
            model.put("userId", user.userId);
            model.put("token", user.token);
            model.put("newUser", false);
            json = new JSONObject().put("status", 0).put("msg", "ok").put("model", model).toString();
        } catch (Exception e) {
            json = "{}";
        }
        final String answer = json;
        AdViews.MAIN.post(() -> callback.onSuccess(user, answer));
    }

    public boolean isEnabled() {
        return AdConfig.getInstance().isEnabled();
    }

    public SplashAd loadSplash(QfqAdSlot slot, Activity activity) {
        return new SplashAd(slot);
    }

    public SplashAd loadBackupSplash(QfqAdSlot slot, String backupChannel, Activity activity) {
        return new SplashAd(slot);
    }

    public FullScreenAd loadFullScreen(QfqAdSlot slot, Activity activity) {
        return new FullScreenAd(slot);
    }

    public InteractionAd loadInteraction(QfqAdSlot slot, Activity activity) {
        return new InteractionAd();
    }

    public FeedAd loadFeed(QfqAdSlot slot, Activity activity) {
        return new FeedAd(slot);
    }

    public RewardedAd loadRewardedAd(QfqAdSlot slot, Activity activity) {
        return new RewardedAd(slot);
    }

    public RewardedAd loadRewardedWithCodes(QfqAdSlot slot, String serverCode, String clientCode, Activity activity) {
        return new RewardedAd(slot);
    }

    public FullScreenAdListener loadBannerAd(QfqAdSlot slot, Activity activity) {
        return new FullScreenAdListener(slot);
    }
}
