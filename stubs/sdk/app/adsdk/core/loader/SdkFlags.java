package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class SdkFlags {
    private static boolean guestMode = true;

    public static void setGuestMode(boolean guest) {
        guestMode = guest;
    }

    public static boolean isGuestMode() {
        return guestMode;
    }
}
