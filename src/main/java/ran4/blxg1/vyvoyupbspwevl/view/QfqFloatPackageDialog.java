/*
 * An activity that shows a feed ad when opened and plays a reward ad when the user opens the
 * packet. On success it asks the server for the reward and then makes a follow-up packet request
 * before closing. The caller's callback sits in a static field: start sets it, and finish and
 * onDestroy clear it. onDismissed reports whether the reward went through, but only while the
 * activity is not finishing.
 */
package ran4.blxg1.vyvoyupbspwevl.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ran4.blxg1.vyvoyupbspwevl.reward.QfqBasePackageDialog;
import app.sdk.QfqManager;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqRewardModel;
import app.util.ApiRequest;
import app.util.ToastUtil;

/**
 * 调用{@link QfqFloatPackageDialog#start(Context, ResultCallback)}即可打开弹窗
 */
public class QfqFloatPackageDialog extends QfqBasePackageDialog {

    /**
     * Static so that start can hand it to the instance the intent creates; a second start replaces
     * it.
     */
    private static ResultCallback callback;
    /**
     * Set only when the follow-up packet request's callback runs.
     */
    private boolean rewarded;

    /**
     * 仅结果回调，不区分原因
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    public static void start(Context context, ResultCallback callback) {
        Intent intent = new Intent(context, QfqFloatPackageDialog.class);
        QfqFloatPackageDialog.callback = callback;
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * The host is chosen by the SDK config's test-environment flag.
     */
    private String getBaseUrl() {
        return QfqManager.getInstance().getConfig().isTestEnvironment()
                ? "http://test.api.example/"
                : "https://api.example/";
    }

    /**
     * A failed reward ad closes the dialog without a server call.
     */
    private void handleResult(boolean success, String adCode) {
        if (success) {
            requestReward(adCode);
        } else {
            finish();
        }
    }

    private void requestReward(String adCode) {
        ApiRequest request = ApiRequest.create();
        request.setBaseUrl(getBaseUrl());
        request.setPath("api/hong-bao-withdraw/award-float-hong-bao");
        request.addParam("adcode", adCode);
        request.execute(new ApiRequest.ApiCallback<QfqRewardModel>(QfqRewardModel.class) {

            @Override
            public void onSuccess(QfqRewardModel data) {
                super.onSuccess(data);
                // A null body counts as failure and closes the dialog.
                if (data == null) {
                    finish();
                    return;
                }
                // The reward's coin value feeds a second request whose callback marks the reward
                // and closes the page.
                requestFloatPacket("home_envelope_feed", data.coin, message -> onRewardSuccess(message));
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                // The server message is shown only when not empty; the dialog closes either way.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(QfqFloatPackageDialog.this, msg);
                }
                finish();
            }

            private void onRewardSuccess(String message) {
                rewarded = true;
                // 关闭当前页
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Once finish has run, onDismissed finds no callback and reports nothing.
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFeedAd("home_envelope_feed");
    }

    @Override
    protected void onDestroy() {
        if (callback != null) {
            callback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismissed() {
        // Skipped while finishing, so a dismiss that follows finish reports nothing.
        if (callback != null && !isFinishing()) {
            callback.onResult(rewarded);
        }
    }

    @Override
    public void onOpenClicked() {
        loadRewardAd("home_envelope_reward", (success, code) -> handleResult(success, code));
    }
}
