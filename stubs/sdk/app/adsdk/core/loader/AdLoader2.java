package app.adsdk.core.loader;

import android.app.Activity;

import org.json.JSONObject;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class AdLoader2 {
    /** Reward pop-up events: closed, or a button chosen (its info and data). */
    public interface Callback {
        void onClose();

        void onReward(String info, String data);
    }

    private boolean destroyed;

    /** The pop-up shows at once and closes with its top button's data, or plainly when it has none. */
    public void load(Activity activity, int adType, String configJson, Callback callback) {
        String data = null;
        try {
            JSONObject top = new JSONObject(configJson).optJSONObject("topButtonInfo");
            data = top == null ? null : top.optString("data", null);
        } catch (Exception e) {
            // not JSON: a plain pop-up
        }
        final String buttonData = data;
        AdViews.MAIN.post(() -> {
            if (destroyed || callback == null) {
                return;
            }
            if (buttonData != null) {
                callback.onReward(configJson, buttonData);
            } else {
                callback.onClose();
            }
        });
    }

    public void showRewardDialog(Activity activity, int adType, String configJson, Callback callback) {
        load(activity, adType, configJson, callback);
    }

    public void show(Activity activity, int adType, String configJson, Callback callback) {
        load(activity, adType, configJson, callback);
    }

    public void destroy() {
        destroyed = true;
    }

    public void onClose() {
        destroy();
    }
}
