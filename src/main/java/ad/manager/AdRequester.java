/*
 * HTTP JSON abstraction: base URL, path and JSON body in; results come back through
 * ResponseCallback as a JSON response or an error message.
 */
package ad.manager;

import org.json.JSONObject;

public interface AdRequester {
    void postJson(String baseUrl, String path, JSONObject json, ResponseCallback callback);

    void getJson(String baseUrl, String path, JSONObject json, ResponseCallback callback);

    interface ResponseCallback {
        void onResponse(JSONObject json);

        void onErrorResponse(String message);
    }
}
