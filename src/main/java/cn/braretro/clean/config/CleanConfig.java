package cn.braretro.clean.config;

/**
 * The junk clean's settings.
 */
public class CleanConfig {
    /** After the junk clean, a full-screen video rather than a rewarded one. */
    public static boolean fullAdEnabled = false;
}
