package survey.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for the survey service: small JSON helpers and the answer envelope that the app's
 * ResponseData parses (err_code, status, err_msg, status_code).
 */
public final class J {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private J() {
    }

    public static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    /** An object from key/value pairs: o("a", 1, "b", "x"). */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add(String.valueOf(kv[i]), tree(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    public static <T> JsonArray list(Collection<T> items, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(tree(f.apply(t)));
        return a;
    }

    /** Success envelope; data may be null (then no "data" key). */
    public static JsonObject ok(Object data) {
        JsonObject o = o("status", 1, "status_code", 1, "err_code", 0, "err_msg", "");
        if (data != null) o.add("data", tree(data));
        return o;
    }

    public static JsonObject ok() {
        return ok(null);
    }

    /** Error envelope: a positive err_code with its message. */
    public static JsonObject err(int code, String msg) {
        return o("status", 0, "status_code", 0, "err_code", code, "err_msg", msg);
    }

    /** One page of a list: items [from, from + size). */
    public static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return all.subList(from, to);
    }

    public static int pages(int total, int size) {
        if (size < 1) size = 20;
        return (total + size - 1) / size;
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int n(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }
}
