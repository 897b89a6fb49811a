package ran4.blxg1.vyvoyupbspwevl.reward;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ActivityNavigator;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqWithdrawListModel;

/**
 * Entry points of the reward screens (wallet, withdraw) and the reward API's shared state: its base
 * URL and the cached withdraw list.
 */
public class RewardNavigator {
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
        Intent intent = new Intent().setClassName(context, ActivityNavigator.WALLET);
        intent.putExtra("STATISTICS", statistics);
        startIntent(context, intent);
    }

    public static void openRewardHome(Context context) {
        openWithdraw(context, null, false);
    }

    public static void startIntent(Context context, Intent intent) {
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

    public static void requestWithdrawList(Callback<QfqWithdrawListModel> callback) {
        // filled in once the API client lands
        if (callback != null) {
            callback.onResult(withdrawList.getValue());
        }
    }

    public static void refreshBalance() {
        requestWithdrawList(null);
    }
}
