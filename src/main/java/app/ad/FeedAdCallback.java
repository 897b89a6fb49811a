/*
 * A no-op base class in which each event does nothing unless overridden.
 */
package app.ad;

/**
 * Events of a feed ad; override the ones needed.
 */
public class FeedAdCallback {
    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onError(int code, String msg) {
    }
}
