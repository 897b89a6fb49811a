/*
 * Routes every reward entry point (openPage, openRewardHome, onRewardDialogClosed) through
 * openWithdraw to the wallet screen via ActivityNavigator. Keeps one process-wide withdraw-list
 * LiveData that requestWithdrawList fills and both getters expose. refreshBalance ties this state
 * to UserManager's balance reload.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.user.ApiConfig;
import app.util.ActivityNavigator;
import app.util.ApiRequest;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqWithdrawListModel;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;

/**
 * Entry points of the reward screens (wallet, withdraw) and the reward API's shared state: its base
 * URL and the cached withdraw list.
 */
public class RewardNavigator {
    /**
     * Static and shared by the whole process, and both getters return this same object. Observers
     * therefore see every successful load, and a failed load leaves the last value in place.
     */
    private static final MutableLiveData<QfqWithdrawListModel> withdrawList = new MutableLiveData<>();

    public interface Callback<T> {
        void onResult(T value);
    }

    public static String getBaseUrl() {
        return "https://rewards4.example/";
    }

    public static void openPage(Context context, String statistics) {
        openWithdraw(context, statistics, false);
    }

    public static void openWithdraw(Context context, String statistics, boolean fromTips) {
        // Every reward entry point ends here and opens the wallet screen by class name. statistics
        // is passed as the STATISTICS extra and may be null, as it is from openRewardHome.
        Intent intent = new Intent().setClassName(context, ActivityNavigator.WALLET);
        intent.putExtra("STATISTICS", statistics);
        startIntent(context, intent);
    }

    public static void openRewardHome(Context context) {
        openWithdraw(context, null, false);
    }

    public static void startIntent(Context context, Intent intent) {
        // startActivity also comes here, so every launch goes through ActivityNavigator.start.
        ActivityNavigator.start(context, intent);
    }

    public static void startActivity(Context context, Intent intent) {
        startIntent(context, intent);
    }

    public static void onRewardDialogClosed(Context context) {
        openRewardHome(context);
    }

    public static LiveData<QfqWithdrawListModel> getWithdrawListData() {
        return withdrawList;
    }

    public static LiveData<QfqWithdrawListModel> getWithdrawList() {
        return withdrawList;
    }

    /** Loads the withdraw tiers into the shared list; callback (may be null) gets them, or null on failure. */
    public static void requestWithdrawList(Callback<QfqWithdrawListModel> callback) {
        ApiRequest.create(ApiConfig.getApiUrl(), "v1/withdrawlist")
                .execute(new ApiRequest.ApiCallback<QfqWithdrawListModel>(QfqWithdrawListModel.class) {
                    @Override
                    public void onSuccess(QfqWithdrawListModel data) {
                        // LiveData.setValue must run on the main thread, so this relies on
                        // onSuccess being delivered there.
                        withdrawList.setValue(data);
                        if (callback != null) {
                            callback.onResult(data);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // On failure the shared list keeps its previous value; only the callback
                        // learns of the failure, by receiving null.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }

    /** Reloads the balance and the withdraw tiers. */
    public static void refreshBalance() {
        // These are two independent requests. Their results may arrive in either order and are
        // published through different LiveData objects.
        UserManager.getInstance().refresh();
        requestWithdrawList(null);
    }
}
