/*
 * Adapts the SDK's feed-ad listener to FeedAdCallback and forwards each event unchanged.
 */
package app.ad;

import app.adsdk.core.loader.FeedAd;

/**
 * Hands the SDK's feed-ad events to an app callback, which may be null.
 */
public class FeedAdWrapper implements FeedAd.OnAdEventListener {
    private final FeedAdCallback callback;

    public FeedAdWrapper(FeedAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        // With no callback, every event is dropped without error.
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdShow() {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
