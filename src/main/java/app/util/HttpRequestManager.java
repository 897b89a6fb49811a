/*
 * Holds only the request Callback interface; the class itself can never be instantiated.
 */
package app.util;

import org.json.JSONObject;

/** Callback of {@link ApiRequest#post(String, String, JSONObject, Callback)}: the whole reply. */
public final class HttpRequestManager {
    private HttpRequestManager() {
    }

    public interface Callback {
        /** The server's whole reply {status, msg, model, ext}, whatever its status. */
        void onSuccess(JSONObject json);

        /** The request failed (no answer or not JSON). */
        default void onError(String message) {
        }

        /**
         * Both failure hooks default to doing nothing, so an implementer must override only
         * onSuccess.
         */
        default void onFailure(String message) {
        }
    }
}
