package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the in-memory state of the stand-in server.
 * Every table of seed.json becomes a mutable list of records (String key to value maps);
 * handlers read and change them. Tables that the seed lacks start empty on first use.
 */
public final class Store {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** Seed from system property {@code seed}, else ./stubs/server/seed.json, else classpath server/seed.json. */
    public static Store load() throws IOException {
        String prop = System.getProperty("seed");
        Path p = Paths.get(prop != null ? prop : DEFAULT_SEED);
        if (Files.isRegularFile(p)) return new Store(Files.readString(p, StandardCharsets.UTF_8));
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IOException("seed not found: " + p.toAbsolutePath());
            return new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    public Store(String seedJson) {
        for (Map.Entry<String, Object> e : Json.parseObject(seedJson).entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<Object>) e.getValue()) rows.add((Map<String, Object>) o);
            tables.put(e.getKey(), rows);
        }
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Records whose {@code key} reads as {@code value} (compared as text). */
    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (s(r, key).equals(String.valueOf(value))) out.add(r);
        return out;
    }

    public Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public Map<String, Object> user(String id) {
        return find("users", "id", id);
    }

    /** One more than the largest numeric {@code idKey} in the table. */
    public String nextId(String table, String idKey) {
        long max = 0;
        for (Map<String, Object> r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(r, idKey)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** Appends the record, giving it a fresh {@code idKey} if it has none. */
    public Map<String, Object> insert(String table, String idKey, Map<String, Object> rec) {
        if (s(rec, idKey).isEmpty()) rec.put(idKey, nextId(table, idKey));
        table(table).add(rec);
        return rec;
    }

    /** Stores a base64 image (optional data:...;base64, prefix); returns its path "/upload/dir/n.jpg". */
    public String saveImage(String base64, String dir) {
        String b = base64.substring(base64.indexOf(',') + 1).replaceAll("\\s", "");
        byte[] bytes = Base64.getDecoder().decode(b);
        String path = "/upload/" + dir + "/" + (uploads.size() + 1) + (isPng(bytes) ? ".png" : ".jpg");
        uploads.put(path, bytes);
        return path;
    }

    /** Bytes of an uploaded image, or null (then a placeholder is served). */
    public byte[] upload(String path) {
        return uploads.get(path);
    }

    static boolean isPng(byte[] b) {
        return b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    // ---- record helpers ----

    /** The field as text, "" when absent; whole numbers print without ".0". */
    public static String s(Map<String, Object> rec, String key) {
        Object v = rec == null ? null : rec.get(key);
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    public static double num(Map<String, Object> rec, String key) {
        try {
            return Double.parseDouble(s(rec, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A new record with only these keys (absent ones as ""), in this order. */
    public static Map<String, Object> pick(Map<String, Object> rec, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, rec.get(k) == null ? "" : rec.get(k));
        return m;
    }

    /** rec("a", 1, "b", "x") builds an ordered record. */
    public static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** Money as the app shows it: "12.5" stays, "12.0" becomes "12". */
    public static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
