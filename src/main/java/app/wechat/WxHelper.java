/*
 * Creates a WeChat API object only when the WeChat app is installed, registering the app id with
 * it, and uses that object to send an OAuth login request. The shared instance also keeps the
 * latest account-binding result so it can be read later.
 */
package app.wechat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat wrapper over the WeChat OpenSDK: the API object (null when WeChat is not
 * installed), the OAuth login request and the account-binding result.
 */
public class WxHelper {
    private static final WxHelper INSTANCE = new WxHelper();
    /**
     * Stays null until notifyBindResult is first called, so readers can tell "no result yet" apart
     * from false.
     */
    private Boolean bindResult;

    public static WxHelper getInstance() {
        return INSTANCE;
    }

    public static IWXAPI getApi(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        // Built on the application context; the true argument asks the SDK to check the app
        // signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        if (!api.isWXAppInstalled()) {
            return null;
        }
        // A new API object is created and registered on every call; nothing is cached between
        // calls.
        api.registerApp(appId);
        return api;
    }

    public static IWXAPI getWxApi(Context context, String appId) {
        return getApi(context, appId);
    }

    /**
     * Does nothing when WeChat is missing, the context is null or the app id is empty.
     */
    public static void login(Context context, String appId) {
        IWXAPI api = getApi(context, appId);
        if (api == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // In OAuth the state value is returned with the response, so the receiver can match it to
        // this request.
        req.state = "wechat_login";
        api.sendReq(req);
    }

    /** The result of binding the WeChat account to the user (QfqManager.bindWeChat). */
    public void notifyBindResult(boolean success) {
        bindResult = success;
        Log.d("WxHelper", "bind result " + success);
    }

    public Boolean getBindResult() {
        return bindResult;
    }
}
