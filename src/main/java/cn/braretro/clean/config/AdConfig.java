package cn.braretro.clean.config;

/**
 * The cleaner's ad settings.
 */
public class AdConfig {
    /** Skip the video ad at the end of a clean. */
    public static boolean skipVideo = false;
    /** No feed ad on the success page. */
    public static boolean adDisabled = false;
    /** After the speed-up, a full-screen video rather than a rewarded one. */
    public static boolean fullScreenAd = false;
}
