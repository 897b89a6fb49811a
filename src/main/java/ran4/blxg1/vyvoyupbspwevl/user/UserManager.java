/*
 * Keeps the process-wide user state. setUser stores the login account and starts loadUserInfo.
 * Server answers then replace the object in userData, whose model holds the settings and ext the
 * balance, and settingsData is set alongside. getUserId and getToken prefer the server's ext
 * values over the login ones. Every LiveData write goes through set, which picks setValue or
 * postValue by thread.
 */
package ran4.blxg1.vyvoyupbspwevl.user;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.user.ApiConfig;
import app.user.UserInfo;
import app.util.ApiRequest;
import app.util.NetworkUtil;
import core.common.app.context.AppContextHolder;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqHomeSettingModel;
import vip.qufenqian.crayfish.R;

/**
 * The process-wide user: the account (from login / v1/getuser), the balance and home settings
 * loaded from the server (Home/GetSetting: model = settings, ext = balance), the user-centre
 * menu and its click interceptor. LiveData values change on the main thread.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    /**
     * Each write (updateExt, loadUserInfo) builds a new QfqBaseDataModel rather than editing the
     * current one, so observers always receive a fresh instance.
     */
    private final MutableLiveData<QfqBaseDataModel> userData = new MutableLiveData<>();
    private final MutableLiveData<QfqHomeSettingModel> settingsData = new MutableLiveData<>();
    private final MutableLiveData<List<UserMenuItem>> menuData = new MutableLiveData<>();
    /**
     * Written by setUser and read by getUserId and getToken, possibly on other threads; volatile
     * makes the latest write visible to those reads.
     */
    private volatile UserInfo user;
    /**
     * Null until a host sets an interceptor.
     */
    private ClickInterceptor clickInterceptor;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** Lets a host take a menu row's click first; true means it consumed it. */
    public interface ClickInterceptor {
        boolean onItemClick(int position, UserMenuItem item);

        /**
         * intercept only forwards to onItemClick, so an implementation overrides onItemClick and
         * callers may use either name.
         */
        default boolean intercept(int position, UserMenuItem item) {
            return onItemClick(position, item);
        }
    }

    // ---- account ----

    /** Holds the logged-in account and loads its balance and settings. */
    public void setUser(UserInfo user) {
        this.user = user;
        // Passing null clears the account but keeps the last balance and settings in userData.
        if (user != null) {
            refresh();
        }
    }

    public UserInfo getUser() {
        return user;
    }

    public String getUserId() {
        // The server's ext uid wins over the login uid. For example, an ext uid of null with
        // user.uid "42" gives "42", and the result is null when neither exists.
        QfqExtModel ext = getExt();
        if (ext != null && ext.getUid() != null) {
            return ext.getUid();
        }
        return user == null ? null : user.uid;
    }

    public String getToken() {
        // Uses the same precedence as getUserId: the ext token first, then the login token.
        QfqExtModel ext = getExt();
        if (ext != null && ext.getToken() != null) {
            return ext.getToken();
        }
        return user == null ? null : user.token;
    }

    // ---- balance ----

    public void observe(LifecycleOwner owner, Observer<QfqBaseDataModel> observer) {
        // The observer gets the current value on subscription, if there is one, and later values
        // while the owner is active.
        userData.observe(owner, observer);
    }

    public void observeUser(LifecycleOwner owner, Observer<QfqBaseDataModel> observer) {
        observe(owner, observer);
    }

    public LiveData<QfqBaseDataModel> getBalanceData() {
        return userData;
    }

    public QfqBaseDataModel getUserInfo() {
        return userData.getValue();
    }

    private QfqExtModel getExt() {
        QfqBaseDataModel m = userData.getValue();
        return m == null ? null : m.ext;
    }

    public int getCoin() {
        QfqExtModel ext = getExt();
        // Returns 0 until a balance has been loaded into ext.
        return ext == null ? 0 : ext.getCoin();
    }

    /**
     * Returns the same value as getCoin.
     */
    public int getCoins() {
        return getCoin();
    }

    public int getCoinBalance() {
        return getCoin();
    }

    /** Stores the new balance the server sent with an answer and tells the observers. */
    @SuppressWarnings("unchecked")
    public void updateExt(QfqExtModel ext) {
        // A null ext is ignored, so the current balance stays.
        if (ext == null) {
            return;
        }
        QfqBaseDataModel old = userData.getValue();
        // Builds a new model so the object already delivered to observers does not change under
        // them. status, msg and model carry over from the old value.
        QfqBaseDataModel m = new QfqBaseDataModel();
        if (old != null) {
            m.status = old.status;
            m.msg = old.msg;
            m.model = old.model;
        }
        m.ext = ext;
        set(userData, m);
    }

    public void update(QfqExtModel ext) {
        updateExt(ext);
    }

    // ---- settings, loaded with the balance ----

    public LiveData<QfqHomeSettingModel> getSettingsLiveData() {
        return settingsData;
    }

    public LiveData<QfqHomeSettingModel> getHomeSettingLiveData() {
        return getSettingsLiveData();
    }

    public void refresh() {
        // No callback and no retries: a single attempt, whose failure is dropped.
        loadUserInfo(null, 0);
    }

    public void refreshUser() {
        refresh();
    }

    public void refreshUserInfo() {
        refresh();
    }

    /**
     * Loads settings and balance from the server; on failure tries again up to retries more
     * times. onDone (may be null) runs on the main thread when the load ends either way.
     */
    public void loadUserInfo(Runnable onDone, int retries) {
        ApiRequest.get(ApiConfig.getBaseUrl(), "Home/GetSetting")
                .execute(new ApiRequest.ApiCallback<QfqHomeSettingModel>(QfqHomeSettingModel.class) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(QfqHomeSettingModel settings) {
                        // The answer replaces the settings but keeps the balance already held.
                        // status and msg keep the new model's defaults.
                        QfqBaseDataModel m = new QfqBaseDataModel();
                        m.model = settings;
                        QfqBaseDataModel old = userData.getValue();
                        m.ext = old == null ? null : old.ext;
                        set(settingsData, settings);
                        set(userData, m);
                    }

                    @Override
                    public void onExtLoaded(QfqExtModel ext) {
                        // The balance goes through updateExt, which keeps the current model, while
                        // onSuccess keeps the current ext. Each keeps the other's part, as long as
                        // the value it reads is already set.
                        updateExt(ext);
                    }

                    @Override
                    public void onFailed(String message) {
                        // Each retry is a fresh call with one fewer retry and the same onDone, so
                        // the chain ends when retries reaches zero.
                        if (retries > 0) {
                            loadUserInfo(onDone, retries - 1);
                        }
                    }

                    @Override
                    public void onFinish(boolean success) {
                        // onDone runs once, at the end of the chain. With retries 2 and three
                        // failures, the first two onFinish calls skip it, and the call with
                        // retries 0 runs it. A success at any step runs it and ends the chain.
                        if ((success || retries <= 0) && onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }

    // ---- user-centre menu ----

    /** The user-centre rows; the default rows until a host sets others. */
    public LiveData<List<UserMenuItem>> getMenuLiveData() {
        // Filled lazily, so the default rows are built on first use rather than when the class
        // loads, at which point AppContextHolder may not be set yet.
        if (menuData.getValue() == null) {
            set(menuData, defaultMenu());
        }
        return menuData;
    }

    public LiveData<List<UserMenuItem>> getItemsLiveData() {
        return getMenuLiveData();
    }

    /**
     * Replaces every row. Passing null makes the next getMenuLiveData call fall back to the
     * default rows.
     */
    public void setMenuItems(List<UserMenuItem> items) {
        set(menuData, items);
    }

    private static List<UserMenuItem> defaultMenu() {
        Context ctx = AppContextHolder.getContext();
        // With no Context set, the version row shows an empty summary.
        String version = ctx == null ? "" : "v" + NetworkUtil.getVersionName(ctx);
        List<UserMenuItem> items = new ArrayList<>();
        items.add(new UserMenuItem("person", "个人信息", R.drawable.ic_usercenter_person, ""));
        items.add(new UserMenuItem("beanDetail", "金币明细", R.drawable.ic_usercenter_wallet, ""));
        items.add(new UserMenuItem("withdraw", "提现", R.drawable.ic_usercenter_wallet, ""));
        items.add(new UserMenuItem("feedback", "意见反馈", R.drawable.ic_usercenter_feedback, ""));
        items.add(new UserMenuItem("agreement", "用户协议", R.drawable.ic_usercenter_agreement, ""));
        items.add(new UserMenuItem("privacy", "隐私政策", R.drawable.ic_usercenter_privacy, ""));
        items.add(new UserMenuItem("settings", "设置", R.drawable.ic_usercenter_settings, ""));
        items.add(new UserMenuItem("version", "版本信息", R.drawable.ic_usercenter_version, version));
        return items;
    }

    public ClickInterceptor getClickInterceptor() {
        return clickInterceptor;
    }

    public void setClickInterceptor(ClickInterceptor interceptor) {
        // Passing null removes the interceptor.
        this.clickInterceptor = interceptor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(MutableLiveData data, Object value) {
        // On the main thread setValue applies the value at once. Elsewhere postValue queues it for
        // the main thread, so getValue right afterwards may still return the old value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
