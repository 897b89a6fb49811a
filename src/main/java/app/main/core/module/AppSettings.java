/*
 * Loads the settings JSON from assets into memory and builds one module per tab through the module
 * registry; the getters then query the parsed object. Until load has run, the getters return
 * defaults and getModules returns an empty list.
 */
package app.main.core.module;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import vip.qqf.common.dto.QfqModuleConfig;
import vip.qqf.common.module.IQfqModule;
import vip.qqf.common.module.ModuleRegistry;

/**
 * The app's settings file (assets/app_settings.json): the bottom tabs, each backed by the module
 * registered under its name, and the app's page URLs.
 */
public class AppSettings {
    private static final String TAG = "AppSettings";
    private static final String FILE = "app_settings.json";
    private static final AppSettings INSTANCE = new AppSettings();

    /**
     * Starts empty so the getters give defaults before load, and is replaced as a whole on each
     * successful load.
     */
    private JsonObject settings = new JsonObject();
    private final List<IQfqModule> modules = new ArrayList<>();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context) {
        // A failure to read or parse returns early and leaves the settings and modules of the
        // previous load in place.
        try (Reader reader = new InputStreamReader(context.getAssets().open(FILE), StandardCharsets.UTF_8)) {
            settings = new Gson().fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + FILE, e);
            return;
        }
        // Cleared only after a good read, so a reload rebuilds the list instead of appending to
        // it.
        modules.clear();
        if (!settings.has("tabs")) {
            return;
        }
        // Modules keep the order of the tabs array, and a tab whose name has no registered class
        // is skipped.
        for (QfqModuleConfig config : new Gson().fromJson(settings.get("tabs"), QfqModuleConfig[].class)) {
            Class<?> moduleClass = ModuleRegistry.get(config.getName());
            if (moduleClass == null) {
                continue;
            }
            try {
                // Needs a callable no-argument constructor; if it is missing or throws, the tab is
                // logged and skipped.
                IQfqModule module = (IQfqModule) moduleClass.getDeclaredConstructor().newInstance();
                module.setConfig(config);
                modules.add(module);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create module " + config.getName(), e);
            }
        }
    }

    public synchronized List<IQfqModule> getModules() {
        // Returns a copy, so callers cannot change the held list and a later load does not alter
        // lists already handed out.
        return new ArrayList<>(modules);
    }

    public boolean isProtrudingEnabled() {
        // False when the key is missing.
        return settings.has("protrudingEnabled") && settings.get("protrudingEnabled").getAsBoolean();
    }

    public int getDefaultTabIndex() {
        return settings.has("defaultTabIndex") ? settings.get("defaultTabIndex").getAsInt() : 0;
    }

    /** A string setting, such as a page URL; the default when the file has none. */
    public String getString(String key, String defaultValue) {
        return settings.has(key) ? settings.get(key).getAsString() : defaultValue;
    }
}
