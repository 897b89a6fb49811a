/*
 * Coordinates SDK startup in the app's main process. init stores the settings, overriding them
 * with manifest meta-data and the resolved channel, builds the SdkInitCallback and restores the
 * permission flag; startSdk or requestPermission then pass that callback to AdLoader. When
 * AdLoader succeeds, the callback starts Umeng analytics, logs in with a stored WeChat openid or
 * as a guest, and registers the mini-program launcher; the outcome reaches queued InitCallback
 * listeners and QfqBaseInitializer. One shared instance holds the tri-state init result, a byte
 * login state, the listener queue and a bind retry counter. In the main process, startSdk and
 * requestPermission throw IllegalArgumentException if init has not set them up.
 */
package app.sdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.R;
import app.provider.AnalyticsConfig;
import app.provider.AppInfo;
import app.provider.ChannelInfo;
import app.provider.DeviceInfo;
import app.scheme.SchemeHandler;
import ran4.blxg1.vyvoyupbspwevl.splash.QfqPrivacyActivity;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import app.template.TemplateManager;
import app.user.ApiConfig;
import app.user.UserInfo;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;
import app.util.ApiRequest;
import app.util.NetworkUtil;
import app.util.ToastUtil;
import app.wechat.WxHelper;
import app.adsdk.core.loader.AdLoader;
import app.adsdk.core.loader.MiniProgramHelper;
import app.adsdk.core.loader.SdkInitCallback;
import app.adsdk.core.loader.SdkOptions;
import app.adsdk.core.loader.AdConfig;
import app.adsdk.core.loader.SdkEnv;
import app.adsdk.core.loader.SdkFlags;
import core.tool.model.QfqTemplate;
import app.adsdk.core.loader.QfqUserInfo;

import vip.qqf.common.EventTracker;
import vip.qqf.common.QfqBaseInitializer;
import vip.qqf.common.model.SdkInitInfo;
import vip.qqf.common.util.JsonUtils;
import vip.qqf.common.util.SpStore;

public class QfqManager {

    private static final String TAG = QfqManager.class.getSimpleName();
    private static final QfqManager INSTANCE = new QfqManager();
    /**
     * Listeners waiting for the init result. They are kept after a failure so a later attempt
     * reaches them again, and cleared after a success.
     */
    private final List<InitCallback> callbacks = new ArrayList<>();
    /**
     * Null means no result yet or a new attempt is running; true or false is the last reported
     * outcome. addInitCallback uses the null case to decide whether to answer at once.
     */
    private Boolean sdkInitSuccess = null;
    /**
     * Static and shared by every instance; observeAppLifecycle sets it true on process start and
     * false on process stop.
     */
    private static final MutableLiveData<Boolean> foregroundState = new MutableLiveData<>();
    /**
     * Marks the permission step as done. It makes requestPermission run once and picks the flag
     * that startSdk passes to AdLoader.init.
     */
    private boolean permissionRequested;
    private SdkSettings config;
    private SdkInitCallback initCallback;
    private SchemeHandler schemeHandler;

    //登录状态 1：open_id为空 3：登录异常 4：正在登录
    private byte loginState = 0;
    //重新绑定次数，绑定失败时再调用一次
    private int retryCount = 0;

    private QfqManager() {

    }

    /**
     * Registers a launcher with AdLoader that opens a WeChat mini program by user name and path,
     * building a new IWXAPI for each launch. Nothing is registered when no WeChat app id can be
     * resolved. getWeChatAppId reads config, so init must have run first.
     */
    private static void initWeChat(Context context) {
        MiniProgramHelper helper = AdLoader.getInstance();
        String wxAppID = QfqManager.getInstance().getWeChatAppId(context);

        if (!TextUtils.isEmpty(wxAppID)) {
            helper.launch((userName, path) -> {

                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                // 填小程序原始id
                req.userName = userName;
                // 拉起小程序页面的路径
                req.path = path;
                // 0：正式版
                req.miniprogramType = 0;
                wxapi.sendReq(req);

            });
        }
    }

    /**
     * Sends a snapshot of config and the current SdkEnv values to QfqBaseInitializer. It is called
     * only after a successful login, so the user id and token are read after login.
     */
    private void notifyInitSuccess() {
        SdkInitInfo model = new SdkInitInfo();
        model.setDebug(config.isDebug());
        model.setAppId(config.getAppId());
        model.setAppName(config.getAppName());
        model.setAppKey(config.getAppKey());
        model.setChannel(SdkEnv.getChannel());
        model.setDeviceId(SdkEnv.getDeviceId());
        model.setOaid(SdkEnv.getOaid());
        model.setAdSettings(AdConfig.getInstance().getSettings());
        model.setUserId(SdkEnv.getUserId());
        model.setToken(SdkEnv.getToken());

        model.setDeviceInfoProvider(new DeviceInfo());
        model.setAppInfoProvider(new AppInfo());
        model.setChannelInfoProvider(new ChannelInfo());
        // 通知初始化成功
        QfqBaseInitializer.notifySdkInitSuccess(model);
    }

    /**
     * Stores the outcome and calls every queued listener. On failure the queue is kept so a retry
     * from startSdk or requestPermission reports to it again. On success it is cleared, because
     * addInitCallback answers later callers directly.
     */
    private void notifyInitResult(boolean success) {
        sdkInitSuccess = success;
        for (InitCallback callback : callbacks) {
            callback.onResult(success);
        }
        if (success) {
            callbacks.clear();
        }
    }

    /**
     * Starts Umeng with the app key and the channel from the settings. Logging follows the debug
     * flag, and page views are collected automatically.
     */
    private static void initAnalytics(Context context, SdkSettings settings) {
        String channel = settings.getChannel();
        //初始化友盟统计
        UMConfigure.setLogEnabled(settings.isDebug());
        UMConfigure.init(context, settings.getAppKey(), channel,
                UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Returns false until the privacy screen has been shown. After that it uses the stored flag,
     * or checks storage permissions once and stores the answer. Example: privacy shown, no stored
     * flag, both permissions granted: it stores true and returns true, so requestPermission
     * returns early.
     */
    private static boolean initPermissionFlag(Context context) {
        boolean shownPrivacy = QfqPrivacyActivity.hasShownPrivacy(context);
        if (!shownPrivacy) {
            return false;
        }
        if (SpStore.getBoolean(context, "hasRequestPermission", false)) {
            return true;
        } else {
            boolean result = hasStoragePermissions(context);
            SpStore.putBoolean(context, "hasRequestPermission", result);
            return result;
        }
    }

    /**
     * Maps process lifecycle events onto foregroundState. ON_START sets it true and ON_STOP sets
     * it false.
     */
    private void observeAppLifecycle() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onBackground() {
                foregroundState.setValue(false);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onForeground() {
                foregroundState.setValue(true);
            }

        });
    }

    /**
     * Clears per-run state so a repeated init starts fresh. config and initCallback are not
     * cleared here; init replaces them later.
     */
    private void resetState() {
        callbacks.clear();
        sdkInitSuccess = null;
        loginState = 0;
        retryCount = 0;
        permissionRequested = false;
        schemeHandler = null;
    }

    public static QfqManager getInstance() {
        return INSTANCE;
    }

    /** 获取用户信息 */
    public void fetchUserInfo(Context context) {
        // GETs v1/getuser and replaces the UserManager user only when a non-null user comes back.
        ApiRequest.get(ApiConfig.getBaseUrl(),
                "v1/getuser"
        )
                .execute(new ApiRequest.ApiCallback<UserInfo>(UserInfo.class) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        super.onSuccess(userInfo);
                        if (userInfo != null) {
                            UserManager.getInstance().setUser(userInfo);
                        }
                    }
                });
    }

    /**
     * 获取友盟渠道号
     */
    private static String getUmengChannel(Context context) {
        try {
            // Reads UMENG_CHANNEL from the application meta-data. A missing key becomes the text
            // "null" through String.valueOf. A missing meta-data bundle throws, is caught, and
            // yields null.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
        } catch (Exception e) {
            // 获取友盟渠道失败
        }
        return null;
    }

    public void init(final Application application, SdkSettings settings) {
        // Runs before the process check, so every process sets up event tracking even though only
        // the main process goes further.
        EventTracker.init(new AnalyticsConfig());

        if (!NetworkUtil.isMainProcess(application)) {
            return;
        }
        // A null settings object is rejected before any state is reset.
        if (settings == null) {
            throw new IllegalArgumentException();
        }

        //清空
        resetState();

        EventTracker tracker = EventTracker.create("app_init_w");
        tracker.put("init_state_w", "主进程初始化");
        tracker.send();

        observeAppLifecycle();

        // config refers to the caller's settings object, so the setters below change that same
        // object.
        config = settings;
        if (TextUtils.isEmpty(settings.getAppName())) {
            config.setAppName(application.getString(R.string.app_name));
        }
        // The channel is always replaced by the resolved value, which can be null.
        config.setChannel(getChannel(application));

        String appId = NetworkUtil.getMetaData(application, "QFQ_APP_ID");
        if (!TextUtils.isEmpty(appId)) {
            //如果AndroidManifest.xml配置了AppId,则使用此appId
            config.setAppId(appId);
        }
        String appMd5 = NetworkUtil.getMetaData(application, "QFQ_APP_MD5");
        if (!TextUtils.isEmpty(appMd5)) {
            //如果AndroidManifest.xml配置了AppMd5,则使用此appMd5
            config.setAppMd5(appMd5);
        }

        // Everything after AdLoader initialisation runs from here. On failure the login state
        // returns to 0 and failure is reported. On success the app logs in and the mini-program
        // launcher is registered.
        initCallback = new SdkInitCallback() {
            @Override
            public void onInitFailed(String errorMsg) {
                loginState = 0;
                notifyInitResult(false);
            }

            @Override
            public void onInitSuccess() {
                initAnalytics(application, settings);

                // When login is required, the stored openid decides the path. Otherwise a guest
                // login runs with a null openid, and state 4 marks it as in progress.
                if (config.isLoginRequired()) {
                    autoLogin(application);
                } else {
                    loginState = 4;
                    loginWithOpenId(application, null);
                }
                initWeChat(application);
            }
        };
        // Restores whether the permission step already happened, which controls the flag passed in
        // startSdk.
        permissionRequested = initPermissionFlag(application);
    }

    /** 请求权限并且初始化SDK */
    public void requestPermission(Context context) {
        // Other processes do nothing, and a completed permission step also returns early.
        if (!NetworkUtil.isMainProcess(context)) {
            return;
        }

        if (permissionRequested) {
            // 已经请求过
            return;
        }

        if (initCallback == null) {
            throw new IllegalArgumentException();
        }

        // Also returns while AdConfig reports a permission request in progress, which avoids
        // starting a second reinit.
        if (AdConfig.getInstance().isRequestingPermission()) {
            return;
        }

        // The flag is set and persisted before reinit, so calls made during this attempt return
        // early. Clearing sdkInitSuccess makes new listeners queue until the new result arrives.
        permissionRequested = true;
        SpStore.putBoolean(context, "hasRequestPermission", true);
        sdkInitSuccess = null;
        // SDK初始化
        AdLoader.reinit(true, initCallback);
    }

    /**
     * When a result exists, the callback is answered at once; after a success that is all. After a
     * failure it is also queued, so it hears the next attempt. Example: after a failure, a new
     * callback gets false now, and true later if a retry succeeds. contains() keeps it from being
     * queued twice.
     */
    public void addInitCallback(InitCallback callback) {
        if (sdkInitSuccess != null) {
            callback.onResult(isSdkInitialized());
            if (isSdkInitialized()) {
                return;
            }
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isSdkInitialized() {
        // Null-safe: an attempt with no result yet counts as not initialised.
        return sdkInitSuccess != null && sdkInitSuccess;
    }

    private static boolean hasStoragePermissions(Context context) {
        // && binds tighter than ||, so below Android M this is true. From M on, both storage
        // permissions must be granted.
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 自动登录
     *
     * @param context
     */
    public void autoLogin(Context context) {
        //判断是否有 open_id
        String openId = SpStore.getString(context, "login_wx_openid", "");
        // Without a stored openid no login is attempted. State 1 and a failure result let the
        // caller ask for a WeChat login.
        if (TextUtils.isEmpty(openId)) {
            loginState = 1;
            notifyInitResult(false);
        } else {
            // State 4 marks the login as running until loginWithOpenId reports back.
            loginState = 4;
            // 登录
            loginWithOpenId(context, openId);
        }
    }

    /**
     * 用openId登陆，并通知初始化结果
     *
     * @param context
     * @param openId
     */
    private void loginWithOpenId(Context context, String openId) {
        // An empty JSON object goes as the share-code argument; a null openid means a guest login.
        JSONObject shareCode = new JSONObject();
        AdLoader.getInstance().login(openId, shareCode, new MiniProgramHelper.LoginCallback() {
            @Override
            public void onSuccess(QfqUserInfo userInfo, String json) {
                // Leaves guest mode, then binds WeChat only when login is required, and refreshes
                // the user from the server.
                SdkFlags.setGuestMode(false);
                if (config.isLoginRequired()) {
                    bindWeChat(context);
                }

                //拉取用户信息
                fetchUserInfo(context);

                // The anonymous TypeToken subclass keeps the generic type, so JsonUtils can parse
                // the nested UserInfo.
                Type typeToken = new TypeToken<QfqBaseDataModel<UserInfo>>() {
                }.getType();
                QfqBaseDataModel model = JsonUtils.fromJson(json, typeToken);
                if (model != null && model.model != null) {
                    UserManager.getInstance().setUser((UserInfo) model.model);
                }
                // Listeners hear success before QfqBaseInitializer gets the snapshot, and the user
                // is already stored for both.
                notifyInitResult(true);

                //启动成功后通知
                notifyInitSuccess();
            }

            @Override
            public void onFailed(String errorMsg) {
                // A failed login with a stored openid is a login error (state 3), so the splash
                // asks for the WeChat login again; a failed guest login stays at 4 and is retried.
                if (!TextUtils.isEmpty(openId)) {
                    loginState = 3;
                }
                notifyInitResult(false);
            }
        });
    }

    /**
     * 绑定邀请码
     *
     * @param context
     */
    public void bindShareCode(Context context) {
        UserInfo userInfo = UserManager.getInstance().getUser();

        // Runs only when share codes are enabled and the current user is new and has no share code
        // yet.
        if (!config.isShareCodeEnabled() || userInfo == null || !userInfo.newUser
                || !TextUtils.isEmpty(userInfo.shareCode)) {
            return;
        }

        String shareCode = NetworkUtil.getShareCode(context);
        // An empty share code means no request is sent.
        if (TextUtils.isEmpty(shareCode)) {
            return;
        }

        ApiRequest request = ApiRequest.post(
                ApiConfig.getBaseUrl(),
                "v1/bindsharecode"
        );
        request.addParam("shareCode", shareCode);
        request.execute(new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                //绑定成功
                UserManager.getInstance().getUser().shareCode = shareCode;
            }
        });
    }

    /**
     * 绑定微信号
     *
     * @param context
     */
    public void bindWeChat(Context context) {
        String wxInfo = SpStore.getString(context, "login_wx_info_detail");
        boolean isWxBind = SpStore.getBoolean(context, "login_wx_info_detail_bind_success", false);
        // If already bound, or no stored WeChat profile exists, binding is reported as failed
        // without a request.
        if (isWxBind || TextUtils.isEmpty(wxInfo)) {
            WxHelper.getInstance().notifyBindResult(false);
            return;
        }

        JSONObject userInfo = null;
        // Malformed JSON leaves userInfo null, which is then reported as a bind failure.
        try {
            userInfo = new JSONObject(wxInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (userInfo == null) {
            WxHelper.getInstance().notifyBindResult(false);
            return;
        }
        String headImgUrl = userInfo.optString("headimgurl");
        String nickname = userInfo.optString("nickname");

        ApiRequest request = ApiRequest.post(
                ApiConfig.getBaseUrl(),
                "share/bindwechat"
        );

        // optString gives an empty string for missing keys and optInt gives 0, so absent profile
        // fields are sent as empty values.
        request.addParam("wechatId", getWeChatAppId(context));//微信应用id
        request.addParam("openId", userInfo.optString("openid"));
        request.addParam("unionId", userInfo.optString("unionid"));
        request.addParam("nickname", userInfo.optString("nickname"));
        request.addParam("sex", userInfo.optInt("sex"));
        request.addParam("province", userInfo.optString("province"));
        request.addParam("city", userInfo.optString("city"));
        request.addParam("headImgUrl", userInfo.optString("headimgurl"));
        request.addParam("country", userInfo.optString("country"));
        request.addParam("language", userInfo.optString("language"));
        request.execute(new ApiRequest.ApiCallback<JSONObject>(JSONObject.class) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                SpStore.putBoolean(context, "login_wx_info_detail_bind_success", true);
                updateUserWxInfo(nickname, headImgUrl);
                //再获取一下用户信息
                fetchUserInfo(context);
                WxHelper.getInstance().notifyBindResult(true);
            }

            @Override
            public void onFailed(String errorMsg) {
                super.onFailed(errorMsg);
                // The server message saying this WeChat account is already bound is treated as
                // success: the local user is updated and the bound flag stored.
                if (!"该微信号已绑定，无需重复绑定".equals(errorMsg)) {
                    //只重复1次
                    if (retryCount == 0) {
                        retryCount += 1;
                        bindWeChat(context);
                    } else {
                        ToastUtil.show(context, errorMsg);
                        WxHelper.getInstance().notifyBindResult(false);
                    }
                } else {
                    updateUserWxInfo(nickname, headImgUrl);
                    WxHelper.getInstance().notifyBindResult(true);
                    SpStore.putBoolean(context, "login_wx_info_detail_bind_success", true);
                }
            }
        });

    }

    //更新用户对象的微信信息
    private void updateUserWxInfo(String nickname, String headImgUrl) {
        // Updates the UserManager's user object in place; nothing changes when no user is stored.
        if (UserManager.getInstance().getUser() != null) {
            //更新用户的微信绑定状态和头像、昵称
            UserManager.getInstance().getUser().wxBindState = 1;
            UserManager.getInstance().getUser().wxAvatar = headImgUrl;
            UserManager.getInstance().getUser().wxNickname = nickname;
        }
    }

    public void onLoginFailed() {
        // State 3 makes isPendingLogin true, and listeners hear a failure.
        loginState = 3;
        notifyInitResult(false);
    }

    public void startSdk(Application application) {
        // Skipped outside the main process or after a success. A previous failure or an unfinished
        // attempt lets a new init start.
        if (NetworkUtil.isMainProcess(application) && !isSdkInitialized()) {

            if (config != null && initCallback != null) {
                SdkOptions.Builder builder = new SdkOptions.Builder();
                builder.setAppId(config.getAppId());
                builder.setAppName(config.getAppName());
                builder.setAppKey(config.getAppKey());
                builder.setSdkVersion("3.4.5");
                builder.setPackageName(application.getPackageName());
                builder.setAppSecret(config.getAppSecret());
                builder.setDebug(config.isDebug());
                builder.setAppMd5(config.getAppMd5());
                SdkOptions options = builder.build();

                // Cleared so callbacks added during this attempt wait for its result instead of
                // seeing an old failure.
                sdkInitSuccess = null;
                // permissionRequested decides the boolean passed to AdLoader.init; the options and
                // callback are the same in both branches.
                if (permissionRequested) {
                    // 请求权限，SDK初始化
                    AdLoader.init(application, options, true, initCallback);
                } else {
                    // 不请求权限，SDK初始化
                    AdLoader.init(application, options, false, initCallback);
                }
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    public SdkSettings getConfig() {
        return config;
    }

    /**
     * Uses the Umeng channel, but when it is "0" a non-empty Hume channel replaces it. Example:
     * UMENG_CHANNEL "0" and Hume "ch01" give "ch01"; UMENG_CHANNEL "ch02" is returned unchanged.
     */
    private static String getChannel(Context context) {
        String channel = getUmengChannel(context);
        if ("0".equals(channel)) {
            String humeChannel = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(humeChannel)) {
                channel = humeChannel;
            }
        }
        return channel;
    }

    public byte getLoginState() {
        return loginState;
    }

    public void setLoginState(byte loginState) {
        this.loginState = loginState;
    }

    public boolean isPendingLogin() {
        // States 1, 2 and 3 count as waiting for a user login; 0 and 4 do not.
        return loginState == 1 || loginState == 2 || loginState == 3;
    }

    public String getWeChatAppId(Context context) {
        // Falls back to the template's WeChat app id and caches it in config. Without a template,
        // the empty config value is returned.
        String appId = config.getWeChatAppId();
        if (TextUtils.isEmpty(appId)) {
            //如果获取不到，再去模板中拿一下
            QfqTemplate template = TemplateManager.getInstance().getTemplate();
            if (template != null) {
                appId = template.getWeChatAppID();
                config.setWeChatAppId(appId);
            }
        }
        return appId;
    }

    public SchemeHandler getSchemeHandler() {
        return schemeHandler;
    }

    /**
     * resetState clears this handler, so a new init drops it until it is set again.
     */
    public void setSchemeHandler(SchemeHandler handler) {
        schemeHandler = handler;
    }

}
