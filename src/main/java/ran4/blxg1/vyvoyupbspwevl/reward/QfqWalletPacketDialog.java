/*
 * Shows a wallet red-packet screen and chains ads to a coin award. On create it loads a feed ad.
 * Tapping open plays a reward video, and a successful play posts the video's code to the
 * wallet-award endpoint. A non-null award increments the shared static counter and shows a
 * floating packet with the coin amount. When that packet's callback runs, the AB config is
 * fetched, and the counter and config decide whether a full-screen video plays before the screen
 * closes.
 */
package ran4.blxg1.vyvoyupbspwevl.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import abtest.ABTestConfig;
import abtest.ABTestFetcher;
import app.ad.QfqAdLoaderUtil;
import app.util.ApiRequest;
import app.util.ToastUtil;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqRewardModel;
import ran4.blxg1.vyvoyupbspwevl.user.UserManager;

public class QfqWalletPacketDialog extends QfqBasePackageDialog {

    /**
     * Static, so the count is shared by every instance of this screen in the process. It rises
     * only when an award comes back non-null, and it is tested modulo the configured max packet
     * times.
     */
    private static int packetCount;

    @Override
    public void onDismissed() {
    }

    /**
     * 加载AB配置后续逻辑
     */
    private void loadAbConfig() {
        // Only the config callback decides whether the screen closes; the call after it does not
        // wait for the fetch.
        ABTestFetcher.fetch(abTestConfig -> {
            onAbConfigLoaded(abTestConfig);
        });
        ratioTag(0.020319549683899707);
    }

    /**
     * 钱包打开红包
     *
     * @param adcode 视频播放返回的code
     */
    private void loadWalletAward(String adcode) {
        // Called only after a successful reward video, with the code that the video returned as
        // the "adcode" parameter.
        ApiRequest request = ApiRequest.post(RewardNavigator.getBaseUrl(),
                "api/hong-bao-withdraw/my-wallet-award");
        toggleLoading(false, -1286350297);
        request.addParam("adcode", adcode);
        request.enqueue(new ApiRequest.ApiCallback<QfqRewardModel>(QfqRewardModel.class) {
            @Override
            public void onSuccess(QfqRewardModel data) {
                super.onSuccess(data);
                successTag(0.1496536458802311, "Ijkdgowjv", true);
                // A null award leaves the counter unchanged, shows no floating packet and keeps
                // the screen open.
                if (data == null) {
                    return;
                }
                packetCount++;
                // The AB config is fetched only after the floating packet reports back, so the
                // close-or-ad decision comes after the coin display.
                requestFloatPacket("video_get_feed", data.coin, s -> loadAbConfig());
                resultTag();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                errorRatio(0.3726471F, 1939118138, 0.7279536530964958);
                // Empty or null messages are dropped silently, with no toast.
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                ToastUtil.show(QfqWalletPacketDialog.this, message);
            }

            @Override
            public void onExtSuccess(QfqExtModel extModel) {
                super.onExtSuccess(extModel);
                UserManager.getInstance().updateExt(extModel);
                resultTag();
            }

            public static String resultTag() {
                return "Uaicxnw";
            }

            public static double errorRatio(float value, int seed, double secondValue) {
                return 0.8670009216665477;
            }

            public static String successTag(double value, String label, boolean flag) {
                return "Fwbxcdl";
            }
        });
    }

    /**
     * Starting an activity from a non-Activity context needs NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QfqWalletPacketDialog.class);
        doTrack(-1504556462, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        doTrack(466208218, true);
        context.startActivity(intent);
    }

    /**
     * Closes whether or not the full-screen ad succeeded.
     */
    private void finishAfterAd(boolean isSuccess, String code) {
        finish();
    }

    /**
     * AB配置加载完成
     */
    private void onAbConfigLoaded(ABTestConfig abTestConfig) {
        // A missing config closes the screen at once, with no ad.
        if (abTestConfig == null) {
            doTrack(27082022, true);
            finish();
            return;
        }
        int maxTime = abTestConfig.getMaxPacketTimes();
        // For example, with maxTime 3 the ad plays when packetCount is 3 or 6, and the screen just
        // closes at 1, 2, 4 or 5. A maxTime of 0 or less never plays the ad.
        if (maxTime > 0 && packetCount % maxTime == 0) {
            defaultTag();
            QfqAdLoaderUtil.loadVerticalFullScreenVideo(this, "home_bonus_fullscreen",
                    (isSuccess, code) -> finishAfterAd(isSuccess, code));
        } else {
            finish();
        }
        ratioTag(0.3849899986608859);
    }

    private void onVideoResult(boolean isSuccess, String code) {
        // A failed or skipped video leaves the screen open, so the user can tap open again.
        if (!isSuccess) {
            return;
        }
        toggleLoading(false, -1936506391);
        loadWalletAward(code);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doTrack(130728056, false);
        loadFeedAd("video_get_feed");
    }

    @Override
    public void onOpenClicked() {
        loadRewardAd("video_get_reward", (isSuccess, code) -> onVideoResult(isSuccess, code));
        defaultTag();
    }

    /**
     * This helper and the three below it return fixed values and ignore their arguments.
     */
    public static String ratioTag(double value) {
        return "Gbabcetxy";
    }

    public static String defaultTag() {
        return "Bbewnv";
    }

    public static float toggleLoading(boolean flag, int seed) {
        return 0.8047481F;
    }

    public static String doTrack(int seed, boolean flag) {
        return "Qfkshrpnf";
    }
}
