package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

/**
 * Stand-in for the app's servers: HTTPS 127.0.0.1:443 and HTTP 127.0.0.1:80, routed by Host header.
 * Each host has a list of handlers ({@link #route}) tried in order until one sends; a handler that
 * does not serve a path sends nothing. Any *.png / *.jpg path is a generated image. Modules: each
 * class stubserver.X named in MODULES with {@code public static void register()} is registered on start.
 */
public final class StubServer {
    public interface Handler { void handle(Req r) throws Exception; }

    static final String[] MODULES = {"Rest", "Ticketing", "Search", "Pages"};
    private static final Map<String, List<Handler>> ROUTES = new ConcurrentHashMap<>();
    private static boolean started;
    public static final Gson GSON = new Gson();

    /** Adds a handler for a host (several may share one host). */
    public static void route(String host, Handler h) {
        ROUTES.computeIfAbsent(host.toLowerCase(Locale.ROOT), k -> new CopyOnWriteArrayList<>()).add(h);
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        for (String m : MODULES) {
            try {
                Class.forName("stubserver." + m).getMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                // module absent
            } catch (Exception e) {
                throw new IllegalStateException("stub module " + m, e);
            }
        }
        Exception[] err = new Exception[1];
        Thread t = new Thread(() -> { // a daemon thread, so the servers' threads are daemons too
            try {
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread th = new Thread(r, "stub-server");
                    th.setDaemon(true);
                    return th;
                });
                HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 50);
                String ks = System.getProperty("stub.keystore");
                HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 50);
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among
                // the JVM's security providers: their set-up fails under Conscrypt.
                ssl.createSSLEngine();
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                for (HttpServer s : new HttpServer[]{http, https}) {
                    s.createContext("/", StubServer::dispatch);
                    s.setExecutor(pool);
                    s.start();
                }
            } catch (Exception e) {
                err[0] = e;
            }
        }, "stub-server-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (err[0] != null) throw new IllegalStateException("stub server did not start (needs -Dstub.keystore, ports 80/443)", err[0]);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server listening on 127.0.0.1:80 and 127.0.0.1:443");
        new CountDownLatch(1).await();
    }

    private static void dispatch(HttpExchange ex) {
        Req r = null;
        try {
            r = new Req(ex);
            String p = r.path.toLowerCase(Locale.ROOT);
            List<Handler> hs = ROUTES.get(r.host);
            if (p.endsWith(".png") || p.endsWith(".jpg")) r.png(r.path);
            else if (hs != null) for (Handler h : hs) { h.handle(r); if (r.sent) break; }
            if (!r.sent) r.error(404, "No encontrado: " + r.host + "/" + r.path);
        } catch (Throwable e) {
            e.printStackTrace();
            try { if (r != null && !r.sent) r.json(500, new JsonObject()); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    static String env(String k) { String v = System.getenv(k); return v == null ? "" : v; }

    /** Basic auth with STUB_AUTH_USER:STUB_AUTH_PASSWORD, or an HMAC header whose Credential is STUB_API_KEY (with x-fl-date). */
    public static boolean authorized(Req r) {
        String a = r.header("Authorization");
        if (a.startsWith("Basic ")) {
            try {
                return (env("STUB_AUTH_USER") + ":" + env("STUB_AUTH_PASSWORD"))
                        .equals(new String(Base64.getDecoder().decode(a.substring(6).trim()), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { return false; }
        }
        int i = a.indexOf("Credential=");
        if (!a.startsWith("HMAC-SHA256 ") || i < 0) return false;
        int j = a.indexOf(',', i);
        return a.substring(i + 11, j < 0 ? a.length() : j).trim().equals(env("STUB_API_KEY")) && !r.header("x-fl-date").isEmpty();
    }

    // ---- JSON helpers

    /** A JSON object from key/value pairs (values as in {@link #j}). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add(String.valueOf(kv[i]), j(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) a.add(j(o));
        return a;
    }

    /** JsonElement, String, Number, Boolean, Collection, Map or null as JSON. */
    public static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object o : (Collection<?>) v) a.add(j(o)); return a; }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), j(e.getValue()));
            return o;
        }
        return GSON.toJsonTree(v);
    }

    /** A member as text, or "" when absent or null. */
    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An image URL this server answers (a solid-colour PNG). */
    public static String img(String name) { return "https://www.cinema.example/img/" + name + ".png"; }

    /** One request and its response. */
    public static final class Req {
        public final HttpExchange ex;
        public final String method, host, path, body;
        /** Query parameters, decoded. */
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Body parameters: form fields, or a JSON body flattened to the same keys (a[b][0]). */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The body when it is a JSON object, else null. */
        public final JsonObject json;
        boolean sent;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = (h == null ? "" : h.replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
            String p = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode(p.startsWith("/") ? p.substring(1) : p, "UTF-8");
            parseForm(ex.getRequestURI().getRawQuery(), query);
            try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            JsonObject js = null;
            if (body.trim().startsWith("{")) {
                try { js = new JsonParser().parse(body).getAsJsonObject(); flatten("", js, form); } catch (RuntimeException e) { js = null; }
            } else parseForm(body, form);
            json = js;
        }

        private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                if (!kv.isEmpty()) into.putIfAbsent(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }

        private static void flatten(String prefix, JsonElement e, Map<String, String> into) {
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                    flatten(prefix.isEmpty() ? m.getKey() : prefix + "[" + m.getKey() + "]", m.getValue(), into);
            } else if (e.isJsonArray()) {
                JsonArray a = e.getAsJsonArray();
                for (int i = 0; i < a.size(); i++) flatten(prefix + "[" + i + "]", a.get(i), into);
            } else if (!e.isJsonNull()) into.put(prefix, e.getAsString());
        }

        /** A parameter from the query, else the body, trimmed; "" when absent or the text "null". */
        public String p(String name) {
            String v = query.containsKey(name) ? query.get(name) : form.get(name);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        public void send(int code, String type, byte[] data) throws IOException {
            sent = true;
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            if (data.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
        }

        public void json(JsonElement e) throws IOException { json(200, e); }

        public void json(int code, JsonElement e) throws IOException {
            send(code, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        /** The 4xx body the app reads: {name, message}. */
        public void error(int code, String message) throws IOException {
            json(code, obj("name", code == 401 ? "Unauthorized" : code == 404 ? "NotFound" : "Error", "message", message));
        }

        public void html(String page) throws IOException { send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)); }

        /** Answers 401 and returns false unless {@link StubServer#authorized}. */
        public boolean requireAuth() throws IOException {
            if (authorized(this)) return true;
            error(401, "Credenciales inválidas");
            return false;
        }

        /** A 16x16 PNG of one colour chosen from the seed. */
        public void png(String seed) throws IOException {
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 256; y++) im.setRGB(y % 16, y / 16, (seed.hashCode() & 0x7f7f7f) | 0x404040);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(im, "png", b);
            send(200, "image/png", b.toByteArray());
        }
    }

    private StubServer() { }
}
