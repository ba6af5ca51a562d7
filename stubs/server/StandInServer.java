package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: a small working replacement of the .ashx server the app calls
 * on the JDK's own HTTP server, state in memory.
 *
 * Start: {@code java -Dport=8765 -cp target/classes server.StandInServer} (run in the project folder so that
 * stubs/server/seed.json is found; -Dseed=FILE picks another seed). In tests:
 * {@code StandInServer s = StandInServer.start(0); ... s.port() ... s.stop();} and point the app at
 * it with system property {@code app.server=http://127.0.0.1:<port>}.
 *
 * Routing: handlers answer at /App_Ashx/<path> and at /<path> ("//" collapsed, case ignored).
 * A request's form field {@code data} (a JSON object), other form fields and the query string
 * all land in {@link Req#data}. GETs of image paths (.png/.jpg/...) get an uploaded image or a
 * placeholder PNG; .html paths are web pages.
 *
 * Adding handlers: write a class with {@code static void register(StandInServer s)} that calls
 * {@code s.on("Folder/Name.ashx", r -> ...)} (or {@code s.on(path, action, h)} for paths that
 * switch on the {@code action} key), and add one line for it in {@link #registerAll()}.
 * A handler returns a Map (written as JSON; build it with {@link Answer}: ok/fail/list/one/
 * status/statusFail, and {@link Answer#page} for paging) or an {@link Answer.Html} page.
 * Handlers run one at a time (locked on the Store), so they may change records freely.
 *
 * Store: {@code Store st = s.store();} holds every seed.json table as a mutable
 * {@code List<Map<String,Object>>}: {@code st.table("orders")}, {@code st.where(t, key, value)},
 * {@code st.find(t, key, value)}, {@code st.user(id)}, {@code st.insert(t, idKey, rec)},
 * {@code st.saveImage(base64, dir)}; record helpers {@code Store.s(rec, key)} (text, "" if absent),
 * {@code Store.num}, {@code Store.pick(rec, keys...)} (answer items with exactly the app's keys),
 * {@code Store.rec(k, v, ...)}, {@code Store.money}, {@code Store.now()}.
 */
public final class StandInServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: its handler path and all parameters. */
    public static final class Req {
        public final String path;
        public final Map<String, Object> data;

        Req(String path, Map<String, Object> data) {
            this.path = path;
            this.data = data;
        }

        /** The parameter as text, "" when absent (null and "null" count as absent). */
        public String s(String key) {
            String v = Store.s(data, key).trim();
            return v.equals("null") ? "" : v;
        }

        /** A nested array of objects (CartOrderActivity's order list). */
        @SuppressWarnings("unchecked")
        public List<Map<String, Object>> list(String key) {
            Object v = data.get(key);
            return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
        }

        /** page / currentpage / PageIndex, default 1. */
        public int page() {
            return Math.max(1, number(1, "page", "currentpage", "PageIndex"));
        }

        /** pageSize / PageSize, default 10. */
        public int pageSize() {
            return Math.max(1, number(Answer.PAGE_SIZE, "pageSize", "PageSize"));
        }

        private int number(int def, String... keys) {
            for (String k : keys) {
                try {
                    if (!s(k).isEmpty()) return Integer.parseInt(s(k));
                } catch (NumberFormatException ignored) {
                }
            }
            return def;
        }
    }

    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private boolean log;

    private StandInServer(Store store) {
        this.store = store;
        registerAll();
    }

    private void registerAll() {
        AccountHandlers.register(this);
        CatalogHandlers.register(this);
        NewsHandlers.register(this);
        CollectHandlers.register(this);
        WalletHandlers.register(this);
        WelfareHandlers.register(this);
        CircleHandlers.register(this);
        OrderHandlers.register(this);
        CartHandlers.register(this);
        AddressHandlers.register(this);
        FeedbackHandlers.register(this);
        for (Map<String, Object> p : store.table("pages")) {
            on(Store.s(p, "path"), r -> Answer.html(Store.s(p, "title"), Store.s(p, "content")));
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded by {@link Store#load()}. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Store.load());
    }

    public static StandInServer start(int port, Store store) throws IOException {
        StandInServer s = new StandInServer(store);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public void on(String path, Handler h) {
        handlers.put(path.toLowerCase(), h);
    }

    public void on(String path, String action, Handler h) {
        handlers.put(path.toLowerCase() + "#" + action.toLowerCase(), h);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(System.getProperty("port", "8765")));
        s.log = true;
        System.out.println("Stand-in server: http://127.0.0.1:" + s.port() + "/App_Ashx/");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            // taken raw: URI parsing would read "//Reg/Index" as a host
            String raw = ex.getRequestURI().toString();
            int q = raw.indexOf('?');
            String full = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
            String query = q < 0 ? "" : raw.substring(q + 1);
            full = URLDecoder.decode(full.replace("+", "%2B"), StandardCharsets.UTF_8);
            if (log) System.out.println(ex.getRequestMethod() + " " + full);
            if (full.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)")) {
                byte[] img = store.upload(full);
                if (img == null) img = Answer.png(full);
                send(ex, 200, Store.isPng(img) ? "image/png" : "image/jpeg", img);
                return;
            }
            String path = full.replaceFirst("(?i)^/App_Ashx/", "/").replaceFirst("^/", "");
            Req req = new Req(path, params(query, ex.getRequestBody().readAllBytes()));
            Handler h = handlers.get(path.toLowerCase() + "#" + req.s("action").toLowerCase());
            if (h == null) h = handlers.get(path.toLowerCase());
            if (h == null) {
                sendJson(ex, 404, Answer.fail("没有这个接口: " + path + " " + req.s("action")));
                return;
            }
            Object out;
            synchronized (store) {
                out = h.handle(req);
            }
            if (out instanceof Answer.Html) {
                send(ex, 200, "text/html; charset=utf-8", ((Answer.Html) out).text.getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, 200, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Answer.fail("服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    /** Query string + body (url-encoded form, or a bare JSON object); field "data" is a JSON object. */
    private static Map<String, Object> params(String query, byte[] body) {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, String> fields = new LinkedHashMap<>();
        form(query, fields);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) data.putAll(Json.parseObject(text));
        else form(text, fields);
        if (fields.containsKey("data")) data.putAll(Json.parseObject(fields.remove("data")));
        fields.forEach(data::putIfAbsent);
        return data;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
