/*
 * Maps a tab name to the class registered under it. Both methods lock on the class, so
 * registration and lookup may run on different threads.
 */
package vip.qqf.common.module;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The module classes that the libraries register at start-up, by the name the tab settings use.
 */
public class ModuleRegistry {
    private static final Map<String, Class<?>> MODULES = new LinkedHashMap<>();

    public static synchronized void register(String name, Class<?> moduleClass) {
        // Registering a name again replaces its class but keeps its first place in the order.
        MODULES.put(name, moduleClass);
    }

    public static synchronized Class<?> get(String name) {
        return MODULES.get(name);
    }
}
