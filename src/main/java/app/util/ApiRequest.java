/*
 * Builds one request as mutable state on an instance: base URL, path, method and ordered params.
 * execute or raw turns that state into a URL and an optional JSON body and calls send. send does
 * the HTTP work on a worker thread, parses the reply as a JSON object, and posts exactly one of
 * answer or fail to the main looper. ApiCallback.deliver then checks the status and fans the
 * result out to its hook names, while postJson, getJson and post skip that check and hand over the
 * whole envelope.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.manager.AdRequester;
import app.user.ApiConfig;
import ran4.blxg1.vyvoyupbspwevl.storage.QfqExtModel;

/**
 * The app's one request to its server: params to base URL + path (GET as query, POST as a JSON
 * body), sent off the main thread. The reply is the envelope {status, msg, model, ext}; status 0
 * gives the callback the model parsed into its type (and the ext), anything else or no answer
 * gives it the failure with the server's message. Callbacks run on the main thread.
 */
public class ApiRequest implements AdRequester {
    /**
     * An unbounded cached pool: idle threads are reused, new ones are made as needed, and being
     * daemon threads they do not keep the process alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-request");
        t.setDaemon(true);
        return t;
    });
    /**
     * Gson instances are thread-safe, so one is shared between worker-thread and main-thread
     * parsing.
     */
    private static final Gson GSON = new Gson();
    /**
     * The message for no reply, a reply that is not a JSON object, or a reply that cannot be
     * converted.
     */
    private static final String NETWORK_ERROR = "网络异常，请稍后再试";

    private String baseUrl;
    private String path;
    /**
     * False by default, so create and post build a POST; only get and getJson set it.
     */
    private boolean get;
    /**
     * Insertion order is kept for the query string; adding a key twice keeps its first position
     * with the later value.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static ApiRequest create(String baseUrl, String path) {
        return new ApiRequest().setBaseUrl(baseUrl).setPath(path);
    }

    public static ApiRequest create() {
        return new ApiRequest();
    }

    /**
     * The context is not used, and the base URL always comes from ApiConfig.
     */
    public static ApiRequest create(Context context, String path) {
        return create(ApiConfig.getBaseUrl(), path);
    }

    public static ApiRequest get(String baseUrl, String path) {
        ApiRequest r = create(baseUrl, path);
        r.get = true;
        return r;
    }

    public static ApiRequest post(String baseUrl, String path) {
        return create(baseUrl, path);
    }

    public static ApiRequest newInstance() {
        return new ApiRequest();
    }

    /** A fresh request each time (not shared). */
    public static ApiRequest getInstance() {
        return new ApiRequest();
    }

    public ApiRequest setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public ApiRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequest addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest setParam(String key, Object value) {
        return addParam(key, value);
    }

    public <T> void execute(ApiCallback<T> callback) {
        // Example: params a=1 and b="x" give the GET query "?a=1&b=x" or the POST body
        // {"a":1,"b":"x"}.
        String body = get ? null : new JSONObject(params).toString();
        send(url(), body, new Reply() {
            @Override
            void answer(JsonObject envelope) {
                callback.deliver(envelope);
            }

            @Override
            void fail(String message) {
                callback.fail(message);
            }
        });
    }

    public <T> void enqueue(ApiCallback<T> callback) {
        execute(callback);
    }

    public <T> void request(ApiCallback<T> callback) {
        execute(callback);
    }

    /** POSTs the JSON body; the callback gets the whole reply. */
    public void post(String baseUrl, String path, JSONObject body, HttpRequestManager.Callback callback) {
        // A failure calls onError and then onFailure with the same message; a success gets the
        // envelope whatever its status.
        raw(baseUrl, path, body, false, callback::onSuccess, message -> {
            callback.onError(message);
            callback.onFailure(message);
        });
    }

    @Override
    public void postJson(String baseUrl, String path, JSONObject json, ResponseCallback callback) {
        // A success gets the whole envelope, status included, not just the model.
        raw(baseUrl, path, json, false, callback::onResponse, callback::onErrorResponse);
    }

    @Override
    public void getJson(String baseUrl, String path, JSONObject json, ResponseCallback callback) {
        raw(baseUrl, path, json, true, callback::onResponse, callback::onErrorResponse);
    }

    private interface Sink<V> {
        void take(V value);
    }

    private void raw(String baseUrl, String path, JSONObject json, boolean asGet,
                     Sink<JSONObject> ok, Sink<String> failed) {
        // Overwrites this instance's URL and method. For a GET the query also carries any params
        // already on the instance; for a POST the body is json alone.
        setBaseUrl(baseUrl).setPath(path);
        get = asGet;
        if (json != null) {
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                // A key in json replaces an earlier param of the same name.
                params.put(k, json.opt(k));
            }
        }
        // A POST with null json sends "{}", and a GET sends no body.
        send(url(), asGet ? null : (json == null ? "{}" : json.toString()), new Reply() {
            @Override
            void answer(JsonObject envelope) {
                try {
                    // Gson's tree is turned into an org.json object by printing and reparsing it,
                    // and a failure there is reported as NETWORK_ERROR.
                    ok.take(new JSONObject(envelope.toString()));
                } catch (Exception e) {
                    failed.take(NETWORK_ERROR);
                }
            }

            @Override
            void fail(String message) {
                failed.take(message);
            }
        });
    }

    private String url() {
        String u = (baseUrl == null ? "" : baseUrl) + (path == null ? "" : path);
        if (get && !params.isEmpty()) {
            StringBuilder q = new StringBuilder();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // The first pair uses "&" when the path already has a query, so "v1/x?k=1" plus
                // a=2 becomes "v1/x?k=1&a=2".
                q.append(q.length() == 0 ? (u.contains("?") ? "&" : "?") : "&");
                // Values pass through String.valueOf, so a null value is sent as "null", and
                // URLEncoder turns a space into "+".
                q.append(enc(e.getKey())).append('=').append(enc(String.valueOf(e.getValue())));
            }
            u += q;
        }
        // The override is applied last, so the query built here survives the host swap.
        return ApiConfig.resolve(u);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            // On any encoding error the text goes out unencoded.
            return s;
        }
    }

    /**
     * The two outcomes of one send; exactly one of them is called, on the main thread.
     */
    private abstract static class Reply {
        abstract void answer(JsonObject envelope);

        abstract void fail(String message);
    }

    private static void send(String url, String body, Reply reply) {
        // Bound to the main looper, so results reach the main thread whichever thread called
        // execute.
        Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(() -> {
            JsonObject envelope = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // Allows ten seconds to connect and fifteen to read, and a timeout becomes
                // NETWORK_ERROR.
                c.setConnectTimeout(10000);
                c.setReadTimeout(15000);
                c.setRequestProperty("Accept", "application/json");
                // Without a body the connection keeps its default GET method.
                if (body != null) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = c.getResponseCode();
                // Codes from 400 up read the error stream, so a JSON envelope sent with an error
                // code still reaches the callback.
                InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? c.getErrorStream() : c.getInputStream();
                String text = in == null ? "" : read(in);
                c.disconnect();
                // Empty text or a reply that is not an object, such as an array, leaves envelope
                // null, which becomes a failure.
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    envelope = e.getAsJsonObject();
                }
            } catch (Exception ignored) {
                // no answer, or not JSON: reported as a failure below
            }
            // Copied to a final local so the main-thread lambda can capture it.
            final JsonObject result = envelope;
            main.post(() -> {
                if (result == null) {
                    reply.fail(NETWORK_ERROR);
                } else {
                    reply.answer(result);
                }
            });
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        // Stops at the end of the stream, when read returns -1; the bytes are decoded as UTF-8
        // whatever charset the server declares.
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Hooks of one request, on the main thread: onSuccess(model) after the ext hooks, or the
     * failure hooks with the server's message; then the end hooks with the outcome. Each hook
     * has the names callers use for it; override any one.
     */
    public static class ApiCallback<T> {
        /**
         * A Type rather than a Class, so a generic type such as a list of a model class can be
         * parsed.
         */
        private final Type type;

        public ApiCallback(Type type) {
            this.type = type;
        }

        public void onSuccess(T data) {
        }

        public void onError(String message) {
        }

        public void onFailure(String message) {
        }

        public void onFailed(String message) {
        }

        public void onExtLoaded(QfqExtModel ext) {
        }

        public void onExtUpdated(QfqExtModel ext) {
        }

        public void onExtSuccess(QfqExtModel ext) {
        }

        public void onExtData(QfqExtModel ext) {
        }

        public void onResult(boolean success) {
        }

        public void onFinish(boolean success) {
        }

        @SuppressWarnings("unchecked")
        void deliver(JsonObject envelope) {
            // A missing or null status counts as -1 and so as a failure.
            int status = envelope.has("status") && !envelope.get("status").isJsonNull()
                    ? envelope.get("status").getAsInt() : -1;
            if (status != 0) {
                JsonElement msg = envelope.get("msg");
                // A missing or null msg gives the failure hooks "".
                fail(msg == null || msg.isJsonNull() ? "" : msg.getAsString());
                return;
            }
            T data;
            QfqExtModel ext;
            try {
                // A missing model gives onSuccess null rather than a failure.
                JsonElement model = envelope.has("model") ? envelope.get("model") : JsonNull.INSTANCE;
                data = (T) parse(model, type);
                JsonElement e = envelope.get("ext");
                // Model and ext are both parsed before any hook runs, so a bad ext fails the whole
                // reply even when the model is fine.
                ext = e == null || e.isJsonNull() ? null : GSON.fromJson(e, QfqExtModel.class);
            } catch (Exception e) {
                fail(NETWORK_ERROR);
                return;
            }
            // The ext hooks fire only when ext is present, in this order, before onSuccess.
            if (ext != null) {
                onExtLoaded(ext);
                onExtUpdated(ext);
                onExtSuccess(ext);
                onExtData(ext);
            }
            onSuccess(data);
            // Example: {"status":0,"model":{...}} runs onSuccess, then onResult(true) and
            // onFinish(true); {"status":2,"msg":"x"} runs onError, onFailure and onFailed with
            // "x", then onResult(false) and onFinish(false).
            end(true);
        }

        void fail(String message) {
            onError(message);
            onFailure(message);
            onFailed(message);
            end(false);
        }

        private void end(boolean success) {
            onResult(success);
            onFinish(success);
        }

        private static Object parse(JsonElement model, Type type) throws Exception {
            if (model == null || model.isJsonNull()) {
                return null;
            }
            // For org.json types the model is copied by reparsing its text, and other types go
            // through Gson.
            if (type == JSONObject.class) {
                return new JSONObject(model.toString());
            }
            if (type == JSONArray.class) {
                return new JSONArray(model.toString());
            }
            return GSON.fromJson(model, type);
        }
    }

    /** The same callback under the name AppConfig uses. */
    public static class Callback<T> extends ApiCallback<T> {
        /**
         * A subclass that only supplies the name and adds no behaviour.
         */
        public Callback(Type type) {
            super(type);
        }
    }
}
