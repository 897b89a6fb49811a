package app.adsdk.core.loader;

import org.json.JSONObject;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public interface MiniProgramHelper {
    interface Launcher {
        void launch(String userName, String path);
    }

    interface LoginCallback {
        void onSuccess(QfqUserInfo userInfo, String json);

        void onFailed(String errorMsg);
    }

    void launch(Launcher launcher);

    void login(String openId, JSONObject extra, LoginCallback callback);
}
