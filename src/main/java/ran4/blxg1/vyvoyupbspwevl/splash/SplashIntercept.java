package ran4.blxg1.vyvoyupbspwevl.splash;

/**
 * Decides whether a splash with the given code may start (code is null for the default splash).
 */
public interface SplashIntercept {
    boolean allows(String code);
}
