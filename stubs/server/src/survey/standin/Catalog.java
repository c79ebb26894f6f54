package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Stand-in for the survey service: its catalogue (scenes, templates, topics, articles, hot words,
 * help articles, industries, banners, float layers, pop-ups), read from catalog.json on the class
 * path (next to this class), or from stubs/server/src/survey/standin/catalog.json found from the
 * working directory upwards, or from the file the system property standin.catalog names.
 */
public class Catalog {

    private final JsonObject root;

    Catalog(JsonObject root) {
        this.root = root;
    }

    public static Catalog load() {
        try (InputStream in = Catalog.class.getResourceAsStream("catalog.json")) {
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new Catalog(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
            String named = System.getProperty("standin.catalog");
            List<File> candidates = new ArrayList<>();
            if (named != null) candidates.add(new File(named));
            for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                candidates.add(new File(dir, "stubs/server/src/survey/standin/catalog.json"));
                candidates.add(new File(dir, "main/stubs/server/src/survey/standin/catalog.json"));
            }
            for (File f : candidates) {
                if (f.isFile()) {
                    String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    return new Catalog(JsonParser.parseString(text).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json unreadable", e);
        }
        throw new IllegalStateException("catalog.json not found (class path or stubs/server/src/survey/standin/)");
    }

    /** The named list, each element an object (copies, so callers may change them). */
    public List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = root.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.isJsonObject() ? x.getAsJsonObject().deepCopy() : J.o("value", x));
            }
        }
        return out;
    }

    /** The named list of plain strings. */
    public List<String> strings(String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = root.get(name);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    public JsonObject obj(String name) {
        JsonElement e = root.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    public List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(name)) if (p.test(o)) out.add(o);
        return out;
    }

    public JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : list(name)) if (value.equals(J.s(o, key))) return o;
        return null;
    }

    public JsonObject sceneByCode(String code) {
        return find("scenes", "name_en", code);
    }

    public JsonObject template(String id) {
        JsonObject t = find("templates", "id", id);
        return t != null ? t : find("templates", "project_id", id);
    }

    /** True when every word of the keyword occurs in one of the given fields (case-insensitive). */
    public static boolean matches(JsonObject o, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        StringBuilder text = new StringBuilder();
        for (String f : fields) {
            JsonElement e = o.get(f);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) {
                for (JsonElement x : (JsonArray) e) text.append(' ').append(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            } else {
                text.append(' ').append(e.isJsonPrimitive() ? e.getAsString() : e.toString());
            }
        }
        String hay = text.toString().toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!hay.contains(word)) return false;
        }
        return true;
    }
}
