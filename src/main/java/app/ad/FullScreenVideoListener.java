/*
 * A base full-screen video listener in which every event only writes a debug log line under the
 * tag "FullScreenVideo".
 */
package app.ad;

import android.util.Log;

import app.adsdk.core.loader.FullScreenAd;

/**
 * Full-screen video events, logged; subclasses add the app's handling.
 */
public class FullScreenVideoListener implements FullScreenAd.Listener {
    @Override
    public void onAdShow() {
        Log.d("FullScreenVideo", "show");
    }

    @Override
    public void onAdClose(String data) {
        // Null close data is logged as the text "null".
        Log.d("FullScreenVideo", "close " + data);
    }

    @Override
    public void onError(int code, String msg) {
        Log.d("FullScreenVideo", "error " + code + " " + msg);
    }
}
