package app.adsdk.core.loader;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class AdConfig {
    /** Events of the ad-SDK's own dialog. */
    public interface Listener {
        void onDialogError(String msg);

        void onDialogClose();
    }

    private static final AdConfig INSTANCE = new AdConfig();
    private static final String SP = "qfq_ad_sdk";
    private boolean storageDenied;
    private boolean phoneDenied;
    private boolean adEnabled = true;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public void setStorageDenied(boolean denied) {
        storageDenied = denied;
    }

    public void setPhoneDenied(boolean denied) {
        phoneDenied = denied;
    }

    public boolean isRequestingPermission() {
        return false;
    }

    public JSONObject getSettings() {
        JSONObject o = new JSONObject();
        try {
            o.put("adEnabled", isEnabled());
            o.put("storageDenied", storageDenied);
            o.put("phoneDenied", phoneDenied);
        } catch (Exception e) {
            // cannot happen
        }
        return o;
    }

    /** The user's ad switch (settings page), kept across starts. */
    public boolean isEnabled() {
        Context c = AdLoader.context;
        return c == null ? adEnabled : c.getSharedPreferences(SP, Context.MODE_PRIVATE).getBoolean("ad_enabled", true);
    }

    public void setEnabled(boolean enabled) {
        adEnabled = enabled;
        Context c = AdLoader.context;
        if (c != null) {
            c.getSharedPreferences(SP, Context.MODE_PRIVATE).edit().putBoolean("ad_enabled", enabled).apply();
        }
    }

    public boolean isAdEnabled() {
        return isEnabled();
    }

    public boolean isAdReady() {
        return isEnabled();
    }

    /** Shows the dialog at once; it closes as watched. */
    public void showDialog(Activity activity, int type, String json, Listener listener) {
        AdViews.MAIN.post(listener::onDialogClose);
    }

    public void dismiss() {
    }
}
