package ran4.blxg1.vyvoyupbspwevl.user;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import app.user.ApiConfig;
import app.user.UserInfo;
import app.util.ApiRequest;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqBaseDataModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqHomeSettingModel;

/**
 * The process-wide user: the account (from login / v1/getuser), the balance and home settings
 * loaded from the server (Home/GetSetting: model = settings, ext = balance), the user-centre
 * menu and its click interceptor. LiveData values change on the main thread.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private final MutableLiveData<QfqBaseDataModel> userData = new MutableLiveData<>();
    private final MutableLiveData<QfqHomeSettingModel> settingsData = new MutableLiveData<>();
    @SuppressWarnings("rawtypes")
    private final MutableLiveData<List> menuData = new MutableLiveData<>();
    private volatile UserInfo user;
    @SuppressWarnings("rawtypes")
    private ClickInterceptor clickInterceptor;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** Lets a host take a menu row's click first; true means it consumed it. */
    public interface ClickInterceptor<T> {
        boolean onItemClick(int position, T item);

        default boolean intercept(int position, T item) {
            return onItemClick(position, item);
        }
    }

    // ---- account ----

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getUserId() {
        QfqExtModel ext = getExt();
        if (ext != null && ext.getUid() != null) {
            return ext.getUid();
        }
        return user == null ? null : user.uid;
    }

    public String getToken() {
        QfqExtModel ext = getExt();
        if (ext != null && ext.getToken() != null) {
            return ext.getToken();
        }
        return user == null ? null : user.token;
    }

    // ---- balance ----

    public void observe(LifecycleOwner owner, Observer<QfqBaseDataModel> observer) {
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
        return ext == null ? 0 : ext.getCoin();
    }

    public int getCoins() {
        return getCoin();
    }

    public int getCoinBalance() {
        return getCoin();
    }

    /** Stores the new balance the server sent with an answer and tells the observers. */
    @SuppressWarnings("unchecked")
    public void updateExt(QfqExtModel ext) {
        if (ext == null) {
            return;
        }
        QfqBaseDataModel old = userData.getValue();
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
                        QfqBaseDataModel m = new QfqBaseDataModel();
                        m.model = settings;
                        QfqBaseDataModel old = userData.getValue();
                        m.ext = old == null ? null : old.ext;
                        set(settingsData, settings);
                        set(userData, m);
                    }

                    @Override
                    public void onExtLoaded(QfqExtModel ext) {
                        updateExt(ext);
                    }

                    @Override
                    public void onFailed(String message) {
                        if (retries > 0) {
                            loadUserInfo(onDone, retries - 1);
                        }
                    }

                    @Override
                    public void onFinish(boolean success) {
                        if ((success || retries <= 0) && onDone != null) {
                            onDone.run();
                        }
                    }
                });
    }

    // ---- user-centre menu ----

    @SuppressWarnings("unchecked")
    public <T> LiveData<List<T>> getMenuLiveData() {
        return (LiveData<List<T>>) (LiveData<?>) menuData;
    }

    public <T> LiveData<List<T>> getItemsLiveData() {
        return getMenuLiveData();
    }

    public void setMenuItems(List<?> items) {
        set(menuData, items);
    }

    @SuppressWarnings("rawtypes")
    public ClickInterceptor getClickInterceptor() {
        return clickInterceptor;
    }

    public void setClickInterceptor(ClickInterceptor<?> interceptor) {
        this.clickInterceptor = interceptor;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void set(MutableLiveData data, Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
