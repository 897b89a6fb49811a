/*
 * Gives the fixed base URLs and rewrites any URL onto an override server, read from a system
 * property on every call.
 */
package app.user;

import java.net.URI;

/**
 * The app's server addresses, in one place. The system property {@link #SERVER_PROPERTY}
 * (e.g. "http://127.0.0.1:8123/"), when set, points every server host that the code names at
 * that server: {@link #resolve(String)} keeps the path and swaps scheme, host and port.
 */
public class ApiConfig {
    public static final String SERVER_PROPERTY = "qfq.server";
    /**
     * Ends in "/", so paths appended to it must not start with one.
     */
    private static final String BASE_URL = "https://service.example/v2/";
    private static final String API_URL = "https://api.example/";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getApiUrl() {
        return API_URL;
    }

    /** The URL to call for the given one: unchanged unless the server setting is present. */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // With no override, an empty one, or a null URL, the input is returned unchanged.
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // A malformed URL makes URI.create throw IllegalArgumentException to the caller.
        URI u = URI.create(url);
        String rest = u.getRawPath() == null ? "" : u.getRawPath();
        if (u.getRawQuery() != null) {
            rest += "?" + u.getRawQuery();
        }
        if (server.endsWith("/") && rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return server + rest;
    }
}
