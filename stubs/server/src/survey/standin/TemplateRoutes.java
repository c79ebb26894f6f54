package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the survey service: the template catalogue: search with scene and
 * industry filters, suggestions, hot words and templates, scene tabs, template info.
 */
class TemplateRoutes extends Routes {

    TemplateRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.open("GET", "/api/project_lib/projectlib/list/", this::search);
        server.open("GET", "/api/project_lib/search/associative_words/", r -> {
            String key = r.p("keyword", "").trim();
            JsonArray list = new JsonArray();
            if (key.isEmpty()) return J.ok(list);
            Set<String> words = new LinkedHashSet<>();
            for (String w : catalog.strings("hot_words")) if (w.contains(key) || key.contains(w)) words.add(w);
            for (JsonObject t : catalog.list("templates")) {
                String title = J.s(t, "title");
                if (title.contains(key)) words.add(title);
                for (com.google.gson.JsonElement l : t.getAsJsonArray("labels")) if (l.getAsString().contains(key)) words.add(l.getAsString());
            }
            for (String w : words) list.add(J.o("name", w, "domain_suffix", "", "word_type", 1));
            for (JsonObject topic : catalog.list("topics")) {
                if (Catalog.matches(topic, key, "title", "description")) {
                    list.add(J.o("name", J.s(topic, "title"), "domain_suffix", J.s(topic, "domain_suffix"), "word_type", 3));
                }
            }
            return J.ok(list);
        });
        server.open("GET", "/api/project_lib/search/scene_type_desc/", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : catalog.list("scenes")) {
                list.add(J.o("oid", J.s(s, "name_en"), "title", J.s(s, "name_short"), "name", J.s(s, "name"), "scene", J.n(s, "scene_type", 0)));
            }
            return J.ok(list);
        });
        server.open("GET", "/api/project_lib/lib/recommendation/", r -> {
            List<JsonObject> all = catalog.list("industries");
            JsonArray list = new JsonArray();
            for (JsonObject i : J.page(all, r.i("page", 1), r.i("page_size", 6))) {
                list.add(J.o("oid", J.s(i, "id"), "title", J.s(i, "name"), "name", J.s(i, "name")));
            }
            return J.ok(J.o("industry_sector_list", list, "total", all.size()));
        });
        // The older template screens: search (SearchActivityV2) and the curated list with scene,
        // label and industry filters (SelectedTemplateActivity).
        server.open("GET", "/app_api/projectlib/search/", r -> {
            List<JsonObject> hits = find(r.p("search_key", "").trim(), 0, null);
            int page = r.i("page", 1), size = r.i("page_size", 20);
            return J.ok(J.o("total", hits.size(), "total_count", hits.size(), "total_page", J.pages(hits.size(), size),
                    "projectlib_list", Views.templates(J.page(hits, page, size), r.user, r.base, catalog)));
        });
        server.open("GET", "/app_api/projectlib/selected/", r -> {
            List<JsonObject> hits = byLabels(find("", 0, null), r.p("scene"), r.p("label_scene"), r.p("label_industry"));
            int page = r.i("page", 1), size = r.i("page_size", 20);
            JsonArray scenes = withAll("全部类型"), labels = withAll("全部场景"), industries = withAll("全部行业");
            for (JsonObject s : catalog.list("scenes")) scenes.add(J.o("oid", J.s(s, "name_en"), "title", J.s(s, "name_short"), "name", J.s(s, "name")));
            for (String l : catalog.strings("labels")) labels.add(J.o("oid", l, "title", l, "name", l));
            for (JsonObject i : catalog.list("industries")) industries.add(J.o("oid", J.s(i, "name"), "title", J.s(i, "name"), "name", J.s(i, "name")));
            return J.ok(J.o("total", hits.size(), "page_count", J.pages(hits.size(), size),
                    "data_list", Views.templates(J.page(hits, page, size), r.user, r.base, catalog),
                    "scene_list", scenes, "label_list", labels, "industry_list", industries));
        });
        server.open("GET", "/app_api/get_hot_search_word/", r -> J.ok(J.o("word_list", J.tree(catalog.strings("hot_words")))));
        server.open("GET", "/app_api/projectlib/trending/", r -> {
            List<JsonObject> libs = catalog.list("templates");
            libs.sort(Comparator.comparingInt(t -> -J.n(t, "ref_count", 0)));
            return J.ok(J.o("data_list", Views.templates(J.page(libs, 1, 10), r.user, r.base, catalog)));
        });
        server.open("GET", "/app_api/projectlib/info/", r -> {
            JsonObject t = lib(need(r, "lib_id"));
            JsonObject scene = catalog.sceneByCode(J.s(t, "scene"));
            return J.ok(J.o("project", J.o("title", J.s(t, "title"), "id", J.s(t, "project_id"), "ptype_enname", J.s(t, "scene"),
                    "project_func_id", scene == null ? "" : J.s(scene, "p_func_id")),
                    "preview", r.base + "/m/lib_preview/" + J.s(t, "id") + "/?client=android"));
        });
        server.open("GET", "/app_api/lib_detail_full/{libID}", r -> {
            JsonObject t = lib(r.var("libID"));
            JsonObject scene = catalog.sceneByCode(J.s(t, "scene"));
            return J.ok(J.o("title_as_txt", J.s(t, "title"), "lib_id", J.s(t, "id"), "project_id", J.s(t, "project_id"),
                    "p_func_id", scene == null ? "" : J.s(scene, "p_func_id"), "p_type", scene == null ? "1" : J.s(scene, "p_type"),
                    "preview_url", r.base + "/m/lib_preview/" + J.s(t, "id") + "/?client=android"));
        });
        server.open("GET", "/create_page/recommend_lib/", this::sceneTabs);
        server.open("GET", "/app_api/get_scene_projectlib/", r -> sceneList(r, 1, 10));
        server.open("GET", "/app_api/get_scene_projectlib_for_more/", r -> sceneList(r, r.i("page", 1), 20));
        server.user("GET", "/app_api/project/share/", r -> {
            State.Project p = state.own(r.user, need(r, "project_id"));
            return J.ok(J.o("is_collected", false, "share_url", r.base + "/m/lib_share/" + p.shortId + "/"));
        });
    }

    private JsonObject lib(String id) {
        JsonObject t = catalog.template(id);
        if (t == null) throw fail(Codes.NOT_FOUND, "模板不存在");
        return t;
    }

    /** Templates matching keyword, scene number and industry, most used first. */
    private List<JsonObject> find(String keyword, int scene, String industry) {
        String sceneCode = null;
        if (scene > 0) {
            JsonObject s = catalog.find("scenes", "scene_type", String.valueOf(scene));
            sceneCode = s == null ? "-" : J.s(s, "name_en");
        }
        final String code = sceneCode;
        List<JsonObject> hits = catalog.filter("templates", t ->
                Catalog.matches(t, keyword, "title", "labels", "industry", "begin_desc")
                        && (code == null || code.equals(J.s(t, "scene")))
                        && (industry == null || industry.isEmpty() || industry.equals(J.s(t, "industry"))));
        hits.sort(Comparator.comparingInt(t -> -J.n(t, "ref_count", 0)));
        return hits;
    }

    /** A filter value meaning "all": not given, empty, or the oid "0" of a list's first entry. */
    private static boolean all(String v) {
        return v == null || v.isEmpty() || "0".equals(v);
    }

    /** The templates of the list that have the scene code, label and industry (each unless "all"). */
    private static List<JsonObject> byLabels(List<JsonObject> libs, String scene, String label, String industry) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : libs) {
            if ((all(scene) || scene.equals(J.s(t, "scene")))
                    && (all(label) || t.getAsJsonArray("labels").contains(new com.google.gson.JsonPrimitive(label)))
                    && (all(industry) || industry.equals(J.s(t, "industry")))) out.add(t);
        }
        return out;
    }

    /** A filter list's first entry, "all" (oid "0"). */
    private static JsonArray withAll(String title) {
        return J.a(J.o("oid", "0", "title", title, "name", title));
    }

    private Object search(Req r) {
        String keyword = r.p("keyword", "");
        List<JsonObject> hits = byLabels(find(keyword, r.i("scene", 0), r.p("industry")), null, r.p("label_scene"), r.p("label_industry"));
        int page = r.i("page", 1), size = r.i("page_size", 20);
        Set<String> industries = new LinkedHashSet<>(), labels = new LinkedHashSet<>(), scenes = new LinkedHashSet<>();
        for (JsonObject t : hits) {
            industries.add(J.s(t, "industry"));
            scenes.add(J.s(t, "scene"));
            for (com.google.gson.JsonElement l : t.getAsJsonArray("labels")) labels.add(l.getAsString());
        }
        JsonArray industryList = withAll("全部行业"), labelList = withAll("全部"), sceneList = new JsonArray();
        for (String i : industries) industryList.add(J.o("oid", i, "title", i, "name", i));
        for (String l : labels) labelList.add(J.o("oid", l, "title", l, "name", l));
        for (String s : scenes) {
            JsonObject sc = catalog.sceneByCode(s);
            if (sc != null) sceneList.add(J.o("oid", s, "title", J.s(sc, "name_short"), "name", J.s(sc, "name"), "scene", J.n(sc, "scene_type", 0)));
        }
        return J.ok(J.o("total", hits.size(), "total_page", J.pages(hits.size(), size),
                "lib_list", Views.templates(J.page(hits, page, size), r.user, r.base, catalog),
                "industry_list", industryList, "label_list", labelList, "scene_list", sceneList));
    }

    /** Tabs of a scene: 推荐, 最热, 最新, then one per label the scene's templates carry. */
    private Object sceneTabs(Req r) {
        JsonObject scene = catalog.find("scenes", "scene_type", need(r, "scene_id"));
        if (scene == null) scene = catalog.sceneByCode(r.p("scene_id"));
        if (scene == null) throw fail(Codes.NOT_FOUND, "场景不存在");
        String code = J.s(scene, "name_en");
        List<JsonObject> libs = catalog.filter("templates", t -> code.equals(J.s(t, "scene")));
        List<String[]> tabs = new ArrayList<>();
        tabs.add(new String[]{"recommend", "推荐"});
        tabs.add(new String[]{"hot", "最热"});
        tabs.add(new String[]{"new", "最新"});
        Set<String> labels = new LinkedHashSet<>();
        for (JsonObject t : libs) for (com.google.gson.JsonElement l : t.getAsJsonArray("labels")) labels.add(l.getAsString());
        for (String l : labels) tabs.add(new String[]{"label:" + l, l});
        String wanted = r.p("tab_name");
        int page = r.i("page", 1), size = r.i("page_size", 20);
        JsonArray out = new JsonArray();
        for (String[] tab : tabs) {
            JsonArray list = new JsonArray();
            if (wanted == null || wanted.isEmpty() ? tab == tabs.get(0) : wanted.equals(tab[0])) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : libs) {
                    if (!tab[0].startsWith("label:") || t.getAsJsonArray("labels").toString().contains("\"" + tab[1] + "\"")) rows.add(t);
                }
                if ("hot".equals(tab[0])) rows.sort(Comparator.comparingInt(t -> -J.n(t, "ref_count", 0)));
                else if ("new".equals(tab[0])) rows.sort(Comparator.comparing((JsonObject t) -> J.s(t, "created")).reversed());
                else rows.sort(Comparator.comparingInt((JsonObject t) -> t.has("is_hot") && t.get("is_hot").getAsBoolean() ? 0 : 1)
                            .thenComparingInt(t -> -J.n(t, "ref_count", 0)));
                for (JsonObject t : J.page(rows, page, size)) list.add(Views.template(t, r.user, r.base, catalog));
            }
            out.add(J.o("tab_name", tab[0], "tab_title", tab[1], "lib_list", list));
        }
        return J.ok(J.o("tab_list", out));
    }

    private Object sceneList(Req r, int page, int size) {
        String code = r.p("scene", "survey");
        JsonObject scene = catalog.sceneByCode(code);
        if (scene == null) scene = catalog.find("scenes", "scene_type", code);
        if (scene == null) throw fail(Codes.NOT_FOUND, "场景不存在");
        String name = J.s(scene, "name_en");
        List<JsonObject> libs = catalog.filter("templates", t -> name.equals(J.s(t, "scene")));
        JsonObject answer = J.ok(J.o("projectlib_list", Views.templates(J.page(libs, page, size), r.user, r.base, catalog),
                "scene", name, "total_page", J.pages(libs.size(), size)));
        answer.addProperty("total_page", J.pages(libs.size(), size));
        return answer;
    }
}
