/*
 * post and get each open an HttpURLConnection with 15 s connect and read timeouts, form-encode the
 * params with encode, and hand the connection to read. read turns a status outside 200–299 into an
 * HttpException carrying that status and otherwise returns the whole body as a string. Any
 * IOException along the way becomes an HttpException with state 0, and an opened connection is
 * disconnected in finally.
 */
package com.norridor.huibase.BaseHttpRequest;

import com.norridor.huibase.BaseAsyncManager.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Plain HttpURLConnection calls; form fields and replies are UTF-8. */
public class OpenApiClient {

    private static final int TIMEOUT_MS = 15000;

    /** POSTs params as form fields; returns the body, or "" when the request failed. */
    public String commonHttpClientPost(String url, HashMap params) {
        try {
            // Unlike the static calls, this one turns every failure into "", so its caller cannot
            // tell an error from an empty body.
            return post(url, params);
        } catch (HttpException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String post(String url, Map<String, String> params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the output stream completes the request body before read asks for the
            // response code.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            return read(conn);
        } catch (IOException e) {
            throw new HttpException("POST " + url + " failed: " + e, e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static String get(String url, Map<String, String> params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            // Without params the url is left as it is; otherwise the query is joined with "&" when
            // the url already has one, e.g. "a?x=1" plus "y=2" gives "a?x=1&y=2".
            if (!query.isEmpty()) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            return read(conn);
        } catch (IOException e) {
            throw new HttpException("GET " + url + " failed: " + e, e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        // The error body is never read, so the exception carries only the code, e.g. state 404
        // with message "HTTP 404".
        if (code < 200 || code >= 300) {
            throw new HttpException(code, "HTTP " + code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            // Collects 8 KB chunks until end of stream and decodes all bytes at once, so a
            // multi-byte character split across two chunks stays whole.
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs follow the map's iteration order, which a HashMap does not fix, and a null
                // value is sent as an empty field, e.g. {"a": null} gives "a=".
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
