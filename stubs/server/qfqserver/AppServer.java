package qfqserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's remote server (not available): the JDK's HTTP server on 127.0.0.1,
 * state in memory ({@link ServerState}). Any path prefix and host are accepted; the route is
 * picked by the path's ending (e.g. ".../v2/Home/Checkin"). Params come from the query string
 * and from a JSON or form body. Replies are the app's envelope {status, msg, model, ext}.
 * {@link #start()} starts it once per JVM and sets the system property that ApiConfig reads
 * ("qfq.server"), so every server host the app names reaches it.
 */
public final class AppServer {
    private static final String PROPERTY = "qfq.server";
    private static HttpServer server;
    private static volatile ServerState state;

    private AppServer() {
    }

    /** Starts the server (once per JVM) and points the app at it; returns its port. */
    public static synchronized int start() {
        String running = System.getProperty(PROPERTY);
        if (running != null && running.startsWith("http://127.0.0.1:")) {
            return Integer.parseInt(running.substring(17, running.indexOf('/', 17)));
        }
        try {
            state = new ServerState();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", AppServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "app-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        int port = server.getAddress().getPort();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + port + "/");
        return port;
    }

    /**
     * For tests: the running server forgets all state (a fresh user). Goes through HTTP, since a
     * test's class loader may hold another copy of this class.
     */
    public static void reset() {
        start();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(System.getProperty(PROPERTY) + "__reset").openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For tests: the server publishes a build newer than the installed one (see ServerState). */
    public static void publishUpdate() {
        start();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(System.getProperty(PROPERTY) + "__publish").openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("server on port " + start());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/download/")) {
            byte[] apk = ServerState.apk();
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0); // chunked: no length announced, as file servers often do
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk);
            }
            return;
        }
        JsonObject reply;
        try {
            Map<String, String> params = new HashMap<>();
            query(ex.getRequestURI().getRawQuery(), params);
            String body = read(ex.getRequestBody()).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else if (!body.isEmpty()) {
                query(body, params);
            }
            if (ex.getRequestURI().getPath().equals("/__reset")) {
                state = new ServerState();
            }
            if (ex.getRequestURI().getPath().equals("/__publish")) {
                state.publish();
            }
            reply = state.call(ex.getRequestURI().getPath(), params);
        } catch (RuntimeException e) {
            reply = state.error("server error: " + e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.has("notFound") ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void query(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }
}
