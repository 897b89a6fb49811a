/*
 * Runs the consent-gated start-up in a fixed order: the SDK is started first, then the remote
 * config is loaded.
 */
package app.main.core.util;

import android.app.Application;

import app.config.AppConfig;
import app.sdk.QfqManager;

/**
 * The start-up that needs the user's privacy consent: starting the SDK (then guest login) and
 * loading the remote app config.
 */
public class AppInitializer {

    public static void init(Application application) {
        QfqManager.getInstance().startSdk(application);
        AppConfig.getInstance().loadConfig();
    }
}
