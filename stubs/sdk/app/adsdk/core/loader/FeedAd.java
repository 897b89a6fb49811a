package app.adsdk.core.loader;

import android.view.ViewGroup;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class FeedAd {
    public interface OnAdEventListener {
        void onAdClicked();

        void onAdShow();

        void onError(int code, String msg);
    }

    private final QfqAdSlot slot;
    private ViewGroup container;

    FeedAd(QfqAdSlot slot) {
        this.slot = slot;
    }

    public void bindView(ViewGroup container, OnAdEventListener listener) {
        this.container = container;
        container.removeAllViews();
        AdViews.show(container, slot.getAdCode(), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void destroy() {
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
