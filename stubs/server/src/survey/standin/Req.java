package survey.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the survey service: one parsed request. Parameters from the query string, an
 * urlencoded or multipart form and a JSON object body are merged into one map (a later value of a
 * repeated key wins); multipart files are kept apart.
 */
public class Req {

    /** One uploaded file of a multipart body. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> cookies = new LinkedHashMap<>();
    /** Values of {NAME} segments of the matched route pattern. */
    public final Map<String, String> vars = new LinkedHashMap<>();
    /** Base URL the client used (scheme://host:port), for links in answers. */
    public String base = "";
    /** The signed-in account, set by the server before a route runs (null when none). */
    public State.Account user;
    public State.Session session;
    /** Set-Cookie values to send with the answer. */
    public final List<String> setCookies = new ArrayList<>();
    /** Why a presented token was not accepted (a Codes.JWT_* value), 0 when none was. */
    public int authError;

    public Req(String method, String path) {
        this.method = method;
        this.path = path;
    }

    public String p(String key) {
        return params.get(key);
    }

    public String p(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String key, int def) {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return "true".equalsIgnoreCase(v) ? 1 : "false".equalsIgnoreCase(v) ? 0 : def;
        }
    }

    public double d(String key, double def) {
        String v = params.get(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    public String var(String name) {
        return vars.get(name);
    }

    /** A parameter holding JSON text, parsed; null when absent or not JSON. */
    public JsonElement json(String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty()) return null;
        try {
            return JsonParser.parseString(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- parsing

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Reads the body according to its content type. */
    void parseBody(String contentType, byte[] body) {
        if (body == null || body.length == 0) return;
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (ct.contains("json") || (ct.isEmpty() && body[0] == '{')) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        JsonElement v = en.getValue();
                        params.put(en.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i <= body.length - delim.length; i++) {
            boolean hit = true;
            for (int j = 0; j < delim.length; j++) {
                if (body[i + j] != delim[j]) {
                    hit = false;
                    break;
                }
            }
            if (hit) {
                marks.add(i);
                i += delim.length - 1;
            }
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delim.length;
            int end = marks.get(m + 1);
            // skip the CRLF after the delimiter and drop the CRLF before the next one
            if (start + 1 < end && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = -1;
            for (int i = start; i + 3 < end; i++) {
                if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                    headEnd = i;
                    break;
                }
            }
            if (headEnd < 0) continue;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[end - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = null, fileName = null, type = null;
            for (String line : head.split("\r\n")) {
                String low = line.toLowerCase();
                if (low.startsWith("content-disposition:")) {
                    name = attr(line, "name");
                    fileName = attr(line, "filename");
                } else if (low.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name == null) continue;
            if (fileName != null) {
                files.put(name, new Part(name, fileName, type, data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    /** The bearer token the client sent, from whatever header carries it. */
    String bearer() {
        for (Map.Entry<String, String> h : headers.entrySet()) {
            String k = h.getKey().toLowerCase();
            if (k.contains("auth") || k.contains("jwt") || k.equals("token") || k.endsWith("-token")) {
                String v = h.getValue().trim();
                for (String prefix : new String[]{"Bearer ", "bearer ", "JWT ", "jwt ", "Token ", "token "}) {
                    if (v.startsWith(prefix)) v = v.substring(prefix.length()).trim();
                }
                if (!v.isEmpty()) return v;
            }
        }
        return null;
    }
}
