// A stand-in for the app's remote API server, used by the start command and the tests.
// It answers the app's /api-v2-* endpoints from the data file /api/data.json (a test resource)
// and serves the files that data points to (images, HLS streams, the update APK) from /api/files/.
// URLs in the data are written as "{base}/files/..."; "{base}" is replaced by the real base URL
// (http://127.0.0.1:<port>) in every answer.
package com.raltavex.tv.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public final class ApiServer {
    /** The system property holding the base URL of the running server. */
    private static final String HOST_PROPERTY = "raltavex.api.host";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<Request> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static String base;
    private static JsonObject data;
    private static long timestamp;

    private ApiServer() { }

    /**
     * Starts the server (once per class loader) on 127.0.0.1 with an ephemeral port, sets the
     * system property {@value #HOST_PROPERTY} to its base URL and returns that URL. Calling it again
     * returns the same URL. A class loaded by another class loader (e.g. a new Robolectric sandbox)
     * has its own static state: it starts its own server and overwrites the property; the older
     * server keeps running on its port (its threads are daemons, so it never keeps the JVM alive).
     */
    public static synchronized String start() {
        if (server != null) return base;
        if (data == null) load();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            s.createContext("/", ApiServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            // The JDK's dispatcher thread inherits the daemon flag of the thread calling start().
            Thread starter = new Thread(s::start, "api-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(HOST_PROPERTY, base);
        return base;
    }

    /** Changes the in-memory data (the parsed data.json) and marks the data as changed. */
    public static synchronized void edit(Consumer<JsonObject> change) {
        if (data == null) load();
        change.accept(data);
        touch();
    }

    /** Reloads data.json and marks the data as changed. */
    public static synchronized void reset() {
        load();
    }

    /** Every request received so far, in order. */
    public static List<Request> requests() {
        synchronized (REQUESTS) {
            return Collections.unmodifiableList(new ArrayList<>(REQUESTS));
        }
    }

    /** One request received by the server. */
    public static final class Request {
        public final String method;
        /** The path plus "?query" if any. */
        public final String path;
        /** Header names lower-cased, first value of each. */
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.headers = Collections.unmodifiableMap(headers);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + headers;
        }
    }

    private static void load() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api/data.json")) {
            if (in == null) {
                throw new IllegalStateException("resource /api/data.json not found");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        touch();
    }

    /** A new data timestamp: the current time in seconds, always greater than the previous one. */
    private static void touch() {
        timestamp = Math.max(timestamp + 1, System.currentTimeMillis() / 1000);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            Request request = new Request(ex.getRequestMethod(), query == null ? path : path + "?" + query, headers);
            REQUESTS.add(request);
            StringBuilder line = new StringBuilder("[api] " + request.method + " " + request.path);
            for (String name : new String[] {"referer", "user-agent"}) {
                if (headers.containsKey(name)) line.append(' ').append(name).append('=').append(headers.get(name));
            }
            System.out.println(line);

            if (!"GET".equals(request.method)) {
                send(ex, 404, "application/json; charset=utf-8", error("not found: " + request.method + " " + path));
            } else if (path.startsWith("/files/")) {
                sendFile(ex, ex.getRequestURI().getPath().substring("/files/".length()));
            } else {
                JsonObject answer = answer(path);
                if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8", error("not found: " + path));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", withBase(GSON.toJson(answer)));
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an API endpoint, built from the current data, or null if there is none. */
    private static synchronized JsonObject answer(String path) {
        switch (path) {
            case "/api-v2-channelcategories": return wrap(data.get("channelCategories"));
            case "/api-v2-eventcategories": return wrap(data.get("eventCategories"));
            case "/api-v2-channels": return wrap(data.get("channels"));
            case "/api-v2-events": return wrap(data.get("events"));
            case "/api-v2-channelcountry": return wrap(data.get("countries"));
            case "/api-v2-eventcountry": return wrap(data.get("eventCountries"));
            case "/api-v2-currentTime":
                JsonObject out = new JsonObject();
                out.addProperty("status", "success");
                out.addProperty("timestamp", Long.toString(timestamp));
                if (data.has("refreshMinutes")) { // removed by edit(): the field is left out
                    out.addProperty("minutes", data.get("refreshMinutes").getAsString());
                }
                return out;
            case "/api-v2-version":
                JsonArray versions = new JsonArray();
                versions.add(data.get("latestVersion"));
                return wrap(versions);
            default:
                return null;
        }
    }

    private static JsonObject wrap(JsonElement element) {
        if (element == null) return null; // the key was removed by edit(): answer 404
        JsonObject out = new JsonObject();
        out.add("data", element.deepCopy());
        return out;
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        if (!name.contains("..")) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/api/files/" + name)) {
                bytes = in == null ? null : in.readAllBytes();
            }
        }
        if (bytes == null) {
            send(ex, 404, "application/json; charset=utf-8", error("no such file: " + name));
            return;
        }
        if (name.endsWith(".m3u8")) {
            bytes = withBase(new String(bytes, StandardCharsets.UTF_8));
        }
        send(ex, 200, contentType(name), bytes);
    }

    private static String contentType(String name) {
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".ts")) return "video/mp2t";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] withBase(String text) {
        String url;
        synchronized (ApiServer.class) {
            url = base;
        }
        return text.replace("{base}", url).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "error");
        out.addProperty("message", message);
        return GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // -1: no body
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
