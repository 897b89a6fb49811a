package app.adsdk.core.loader;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
class AdViews {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Puts a plain "ad" block into the container (nothing when the container is null). */
    static TextView show(ViewGroup container, String adCode, int height) {
        if (container == null) {
            return null;
        }
        TextView view = new TextView(container.getContext());
        view.setText("广告 " + (adCode == null ? "" : adCode));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#3F51B5"));
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
