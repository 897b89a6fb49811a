/*
 * Process-wide singleton whose video-card flag starts false and is never changed inside the class,
 * so isVideoCardEnabled returns false.
 */
package cn.braretro.clean.config;

/**
 * Which ad the result pages show: the short-video card or the feed ad.
 */
public class AdSwitch {
    private static final AdSwitch INSTANCE = new AdSwitch();

    private boolean videoCardEnabled = false;

    public static AdSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isVideoCardEnabled() {
        return videoCardEnabled;
    }
}
