package app.adsdk.core.loader;

/*
 * Stand-in for the vendor ad and login SDK (one package for all of its names): init succeeds,
 * guest login succeeds, every ad loads and shows at once and then closes as watched.
 */
public class AdStateManager {
    /** Forgets the ad state kept before the privacy consent (nothing is kept in this stand-in). */
    public static void reset() {
    }
}
