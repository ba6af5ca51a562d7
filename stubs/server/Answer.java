package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend: the answer shapes of the stand-in server,
 * paging, simple HTML pages and the placeholder PNG served for every image path.
 */
public final class Answer {

    public static final int PAGE_SIZE = 10;

    private Answer() {
    }

    /** StatusMessage: {state:1, message}; message often carries the payload. */
    public static Map<String, Object> ok(String message) {
        return Store.rec("state", 1, "message", message);
    }

    /** State-style failure; carries an empty Array so list screens never see null. */
    public static Map<String, Object> fail(String message) {
        return Store.rec("state", 0, "message", message, "Array", new ArrayList<>());
    }

    /** {state:1, message:"", Array:[items]}. */
    public static Map<String, Object> list(List<?> items) {
        return Store.rec("state", 1, "message", "", "Array", items);
    }

    /** {state:1, message:"", Array:{item}} for the models whose Array is one object. */
    public static Map<String, Object> one(Object item) {
        return Store.rec("state", 1, "message", "", "Array", item);
    }

    /** Status-style: {status:1, message:"", data:[items]}. */
    public static Map<String, Object> status(List<?> items) {
        return Store.rec("status", 1, "message", "", "data", items);
    }

    public static Map<String, Object> statusFail(String message) {
        return Store.rec("status", 0, "message", message, "data", new ArrayList<>());
    }

    /** The request's page (page/currentpage/PageIndex, from 1) of {@code all}; [] past the end. */
    public static <T> List<T> page(List<T> all, StandInServer.Req r) {
        int size = r.pageSize();
        int from = Math.min(all.size(), (r.page() - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A web page answer. */
    public static final class Html {
        public final String text;

        Html(String text) {
            this.text = text;
        }
    }

    public static Html html(String title, String body) {
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3><div>"
                + esc(body).replace("\n", "<br>") + "</div></body></html>");
    }

    public static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- placeholder image: a 48x48 solid PNG, one light colour per path ----

    private static final int[] COLOURS = {0xF6C9A8, 0xB9D7F0, 0xC8E6C0, 0xF3E3A1, 0xDCC8EE, 0xF5B8C0};
    private static final Map<Integer, byte[]> PNGS = new ConcurrentHashMap<>();

    public static byte[] png(String path) {
        int c = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
        return PNGS.computeIfAbsent(c, Answer::solidPng);
    }

    private static byte[] solidPng(int rgb) {
        int w = 48, h = 48;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
