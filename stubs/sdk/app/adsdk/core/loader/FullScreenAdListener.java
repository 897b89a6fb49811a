package app.adsdk.core.loader;

import android.view.ViewGroup;
import android.widget.TextView;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class FullScreenAdListener {
    /** Banner events. */
    public interface Callback {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onError(int code, String message);
    }

    private final QfqAdSlot slot;
    private ViewGroup container;
    private TextView view;

    FullScreenAdListener(QfqAdSlot slot) {
        this.slot = slot;
    }

    public void show(ViewGroup container, Callback callback) {
        destroy();
        this.container = container;
        view = AdViews.show(container, slot.getAdCode(), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (callback != null) {
            callback.onAdShow();
        }
    }

    public void destroy() {
        if (container != null && view != null) {
            container.removeView(view);
        }
        view = null;
    }

    public void onDestroy() {
        destroy();
    }
}
