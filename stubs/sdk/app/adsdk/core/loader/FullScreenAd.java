package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class FullScreenAd {
    public interface Listener {
        void onAdShow();

        void onAdClose(String data);

        void onError(int code, String msg);
    }

    private final QfqAdSlot slot;

    FullScreenAd(QfqAdSlot slot) {
        this.slot = slot;
    }

    /** Shows the video at once; it closes as watched. */
    public void setListener(Listener listener) {
        AdViews.MAIN.post(() -> {
            listener.onAdShow();
            listener.onAdClose(slot.getAdCode());
        });
    }
}
