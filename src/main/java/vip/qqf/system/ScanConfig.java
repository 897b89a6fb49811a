/*
 * Holds one shared, mutable Config that the memory scan reads. Changing its public fields affects
 * every later scan.
 */
package vip.qqf.system;

/**
 * Settings of the memory scan.
 */
public class ScanConfig {
    private static final ScanConfig INSTANCE = new ScanConfig();

    private final Config config = new Config();

    public static ScanConfig getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        /** Share of the used memory counted as releasable when other processes can't be read. */
        public float estimateRatio = 0.15f;
        /** Processes at or below this importance (foreground, visible) are not counted. */
        public int minImportance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
    }
}
