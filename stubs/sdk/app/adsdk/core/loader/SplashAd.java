package app.adsdk.core.loader;

import android.view.ViewGroup;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class SplashAd {
    public interface Listener {
        void onAdShow();

        void onAdClicked();

        void onDismiss();

        void onTimeout();

        void onError(int code, String msg, String backupChannel);
    }

    private final QfqAdSlot slot;

    SplashAd(QfqAdSlot slot) {
        this.slot = slot;
    }

    public void show(ViewGroup container, Listener listener) {
        show(container, listener, false);
    }

    public void show(ViewGroup container, Listener listener, boolean shouldCache) {
        AdViews.show(container, slot.getAdCode(), ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow();
        AdViews.MAIN.post(() -> {
            if (container != null) {
                container.removeAllViews();
            }
            listener.onDismiss();
        });
    }
}
