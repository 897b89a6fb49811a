package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class RewardedAd {
    public interface Listener {
        void onAdShow();

        void onAdClose(String data);

        void onError(int code, String msg);

        void onRetry(int code, String msg, String retryServerCode, String retryClientCode);
    }

    private final QfqAdSlot slot;

    RewardedAd(QfqAdSlot slot) {
        this.slot = slot;
    }

    /** Shows the video at once; it closes as watched and the reward is reported with the close. */
    public void show(Listener listener) {
        AdViews.MAIN.post(() -> {
            listener.onAdShow();
            listener.onAdClose(slot.getAdCode());
        });
    }
}
