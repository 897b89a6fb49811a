package app.main.core.util;

import android.app.Application;

import app.sdk.QfqManager;

/**
 * The start-up that needs the user's privacy consent: starting the SDK (then guest login).
 */
public class AppInitializer {

    public static void init(Application application) {
        QfqManager.getInstance().startSdk(application);
    }
}
