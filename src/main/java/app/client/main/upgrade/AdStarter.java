/*
 * A singleton entry for the version check. Each call builds a new UpdateChecker, so no check state
 * is kept between calls.
 */
package app.client.main.upgrade;

import android.app.Activity;

import update.check.UpdateChecker;

/**
 * Entry of the user centre's version check: runs the app's UpdateChecker.
 */
public class AdStarter {
    private static final AdStarter INSTANCE = new AdStarter();

    public static AdStarter getInstance() {
        return INSTANCE;
    }

    public void checkVersion(Activity activity, boolean showToast) {
        new UpdateChecker().checkUpdate(activity, showToast);
    }
}
