/*
 * A base rewarded-video listener in which each SDK event only writes a debug line tagged
 * "RewardedVideo".
 */
package app.ad;

import android.util.Log;

import app.adsdk.core.loader.RewardedAd;

/**
 * Rewarded video events, logged; subclasses add the app's handling.
 */
public class RewardedVideoListener implements RewardedAd.Listener {
    @Override
    public void onAdShow() {
        Log.d("RewardedVideo", "show");
    }

    @Override
    public void onAdClose(String data) {
        Log.d("RewardedVideo", "close " + data);
    }

    @Override
    public void onError(int code, String msg) {
        Log.d("RewardedVideo", "error " + code + " " + msg);
    }

    @Override
    public void onRetry(int code, String msg, String retryServerCode, String retryClientCode) {
        // Only the code and the message reach the log; the two retry codes are not recorded.
        Log.d("RewardedVideo", "retry " + code + " " + msg);
    }
}
