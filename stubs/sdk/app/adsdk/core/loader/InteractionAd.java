package app.adsdk.core.loader;

import android.view.ViewGroup;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class InteractionAd {
    public interface Listener {
        void onAdShow();

        void onAdClicked();

        void onDismiss();

        void onError(int code, String msg);
    }

    InteractionAd() {
    }

    public void show(ViewGroup container, Listener listener) {
        if (listener == null) {
            return;
        }
        AdViews.MAIN.post(() -> {
            listener.onAdShow();
            listener.onDismiss();
        });
    }
}
