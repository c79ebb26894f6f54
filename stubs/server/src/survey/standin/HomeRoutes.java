package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the survey service: the home shell and home feed: settings, float layer,
 * pop-ups, banners, scenes, spaces, topics, project roles and counts, the download centre.
 */
class HomeRoutes extends Routes {

    HomeRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.open("GET", "/app_api/app/settings/", r -> J.ok(J.o("qiniu_cdn", r.base + "/files/",
                "projectlib_feedback_url", r.base + "/m/feedback/projectlib")));
        server.open("GET", "/api/announcement/popup/display/", this::popup);
        server.open("GET", "/app_api/float_layer/", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : catalog.list("float_layers")) {
                if (!shownTo(f, r.user)) continue;
                f.addProperty("layer_url", Views.abs(r.base, J.s(f, "layer_url")));
                f.addProperty("layer_img_src", Views.abs(r.base, J.s(f, "layer_img_src")));
                f.addProperty("popup_img_src", Views.abs(r.base, J.s(f, "popup_img_src")));
                f.addProperty("popup_redirect_url", Views.abs(r.base, J.s(f, "popup_redirect_url")));
                f.remove("display_user");
                list.add(f);
            }
            return J.ok(J.o("data_list", list));
        });
        server.open("POST", "/float-layer/stats/", r -> {
            String seq = need(r, "seq");
            if (catalog.find("float_layers", "seq", seq) == null) throw fail(Codes.NOT_FOUND, "浮层不存在");
            state.events.add(J.o("kind", "float", "event", need(r, "event"), "seq", seq, "user", r.user == null ? "" : r.user.id));
            return J.ok();
        });
        server.open("GET", "/api/project_lib/search/placeholder/", r -> {
            List<String> words = catalog.strings("placeholders");
            String word = words.isEmpty() ? "" : words.get(state.placeholderCalls++ % words.size());
            return J.ok(J.o("default_keyword", word, "template_count", catalog.list("templates").size()));
        });
        server.open("GET", "/member_adinfos", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : catalog.list("banners")) {
                if (!shownTo(b, r.user)) continue;
                b.addProperty("img_src", Views.abs(r.base, J.s(b, "img_src")));
                String href = J.s(b, "href_to");
                if (href != null && href.startsWith("/m/")) b.addProperty("href_to", r.base + href);
                list.add(b);
            }
            return J.ok(list);
        });
        server.open("POST", "/announcements/stats/mobile", r -> {
            String id = need(r, "id");
            if (catalog.find("banners", "id", id) == null) throw fail(Codes.NOT_FOUND, "广告不存在");
            state.events.add(J.o("kind", "banner", "id", id, "action", need(r, "action"), "user", r.user == null ? "" : r.user.id));
            return J.ok();
        });
        server.open("GET", "/edit/api/mobile_scene_list/", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : catalog.list("scenes")) list.add(Views.scene(s, r.base));
            return J.ok(J.o("scene_list", list));
        });

        server.user("GET", "/app_api/ent/current_space/", r -> J.ok(currentSpace(r.user)));
        server.user("GET", "/app_api/ent/space_list/", r -> {
            JsonArray list = new JsonArray();
            list.add(J.o("name", "个人空间", "id", "", "is_admin", 1, "space_type", "1", "status", "1".equals(r.user.spaceType) ? 1 : 0, "logo", ""));
            State.Enterprise current = state.currentEnterprise(r.user);
            for (State.Enterprise e : state.enterprises(r.user)) {
                list.add(J.o("name", e.name, "id", e.id, "is_admin", e.adminId.equals(r.user.id) ? 1 : 0, "space_type", "2",
                        "status", e == current ? 1 : 0, "logo", e.logo));
            }
            return J.ok(J.o("space_list", list));
        });
        server.user("POST", "/app_api/ent/switch_space/", r -> {
            String type = r.p("space_type", "1");
            if ("2".equals(type)) {
                State.Enterprise e = state.enterprises.get(r.p("ent_id", ""));
                if (e == null || !state.enterprises(r.user).contains(e)) throw fail(Codes.NOT_FOUND, "企业空间不存在");
                r.user.spaceType = "2";
                r.user.entId = e.id;
            } else {
                r.user.spaceType = "1";
                r.user.entId = "";
            }
            return J.ok(currentSpace(r.user));
        });

        server.user("GET", "/api/enterprise/project-role/get", r -> {
            JsonObject map = new JsonObject();
            for (String id : ids(r.p("project_ids"))) {
                State.Project p = state.projects.get(id);
                if (p != null && !p.deleted) map.addProperty(id, Views.role(state, p, r.user));
            }
            return J.ok(J.o("role_map", map));
        });
        server.user("GET", "/api/rspd/count/info", r -> {
            JsonObject map = new JsonObject();
            Set<String> wanted = new HashSet<>(ids(r.p("short_ids")));
            for (State.Project p : state.projects.values()) {
                if (wanted.contains(p.shortId)) map.addProperty(p.shortId, p.answers.size());
            }
            return J.ok(map);
        });

        server.open("GET", "/api/project_lib/topic/list_with_libs", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : catalog.list("topics")) list.add(topic(t, r));
            return J.ok(list);
        });
        server.open("GET", "/app_api/topic/libs/", r -> {
            JsonObject t = catalog.find("topics", "id", need(r, "topic_id"));
            if (t == null) throw fail(Codes.NOT_FOUND, "专题不存在");
            String tabId = r.p("tab_id");
            List<JsonObject> libs = new ArrayList<>();
            for (JsonObject tab : list(t.getAsJsonArray("tabs"))) {
                if (tabId == null || tabId.isEmpty() || tabId.equals(J.s(tab, "id"))) {
                    for (com.google.gson.JsonElement id : tab.getAsJsonArray("libs")) {
                        JsonObject lib = catalog.template(id.getAsString());
                        if (lib != null) libs.add(lib);
                    }
                }
            }
            int page = r.i("page", 1), size = r.i("page_size", 10);
            return J.ok(J.o("page_count", J.pages(libs.size(), size), "total_count", libs.size(),
                    "data_list", Views.templates(J.page(libs, page, size), r.user, r.base, catalog)));
        });
        // The paged topic list of the older TopicListActivity: each topic with its page.
        server.open("GET", "/app_api/topic/list/", r -> {
            List<JsonObject> topics = catalog.list("topics");
            int page = r.i("page", 1), size = r.i("page_size", 20);
            JsonArray rows = new JsonArray();
            for (JsonObject t : J.page(topics, page, size)) {
                String cover = Views.abs(r.base, J.s(t, "mobile_list_cover"));
                rows.add(J.o("title", J.s(t, "title"), "description", J.s(t, "description"),
                        "target_url", r.base + "/m/topic/" + J.s(t, "domain_suffix"), "mobile_list_cover", cover, "mobile_list_img", cover));
            }
            return J.ok(J.o("total_page", J.pages(topics.size(), size), "total_count", topics.size(), "data_list", rows));
        });
        server.open("GET", "/app_api/topic/", r -> {
            String key = need(r, "domain_suffix");
            JsonObject t = catalog.find("topics", "domain_suffix", key);
            if (t == null) t = catalog.find("topics", "id", key);
            if (t == null) throw fail(Codes.NOT_FOUND, "专题不存在");
            JsonObject out = topic(t, r);
            out.addProperty("description", J.s(t, "description"));
            out.addProperty("url", r.base + "/m/topic/" + J.s(t, "domain_suffix"));
            return J.ok(out);
        });

        for (String path : new String[]{"/app_api/sogou/ocpc/trigger/", "/app_api/douyin/ocpc/trigger/", "/app_api/douyin/ocpc/trigger2/"}) {
            server.open("GET", path, r -> {
                String action = need(r, "action");
                state.events.add(J.o("kind", "ocpc", "path", r.path, "action", action, "device",
                        r.p("android_id", r.p("oaid", r.p("imei", ""))), "user", r.user == null ? "" : r.user.id));
                return J.ok(J.o("action", action));
            });
        }
        server.open("GET", "/app_api/screen/ad_info/", r -> {
            List<JsonObject> ads = catalog.list("launch_ads");
            if (ads.isEmpty()) return J.ok();
            JsonObject ad = ads.get(state.placeholderCalls++ % ads.size());
            return J.ok(J.o("sequence", J.s(ad, "sequence"), "name", J.s(ad, "name"), "full_screen_image", Views.abs(r.base, J.s(ad, "full_screen_image")),
                    "link", Views.abs(r.base, J.s(ad, "link")), "jump_type", J.s(ad, "jump_type")));
        });

        server.user("GET", "/report/api/download/infos/", r -> {
            Set<String> wanted = new HashSet<>(ids(r.p("task_ids")));
            List<JsonObject> rows = new ArrayList<>();
            List<State.Task> tasks = new ArrayList<>(state.tasks.values());
            java.util.Collections.reverse(tasks);
            for (State.Task t : tasks) {
                if (!t.accountId.equals(r.user.id) || (!wanted.isEmpty() && !wanted.contains(t.id))) continue;
                rows.add(task(t, r.base));
            }
            int page = r.i("page", 1), size = r.i("page_size", 20);
            return J.ok(J.o("total", rows.size(), "page", page, "page_size", size, "task_list", J.tree(J.page(rows, page, size))));
        });
        server.user("POST", "/report/api/download/task_display/", r -> {
            String display = need(r, "task_display");
            for (String id : ids(need(r, "task_ids"))) {
                State.Task t = state.tasks.get(id);
                if (t == null || !t.accountId.equals(r.user.id)) throw fail(Codes.NOT_FOUND, "下载任务不存在");
                t.display = Integer.parseInt(display);
            }
            return J.ok();
        });
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null) return out;
        for (String s : Arrays.asList(csv.replace("[", "").replace("]", "").replace("\"", "").split(","))) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (com.google.gson.JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    /** Whether a banner / float item's display_user rule admits the caller. */
    private boolean shownTo(JsonObject item, State.Account a) {
        String who = J.s(item, "display_user");
        if (who == null || "all".equals(who)) return true;
        if (a == null) return false;
        switch (who) {
            case "new": return State.now() - a.created < 7 * State.DAY;
            case "free": return "free".equals(a.packageVersion);
            case "paid": return !"free".equals(a.packageVersion);
            default: return true;
        }
    }

    private Object popup(Req r) {
        int client = r.i("show_client", 4);
        int version = r.i("app_version", 0);
        String who = r.user == null ? "device" : r.user.id;
        for (JsonObject p : catalog.list("popups")) {
            if (J.n(p, "show_client", client) != client) continue;
            if (version < J.n(p, "min_app_version", 0) || version > J.n(p, "max_app_version", Integer.MAX_VALUE)) continue;
            String key = who + "/" + J.s(p, "id");
            Long last = state.popupsShown.get(key);
            long interval = J.n(p, "interval", 86400) * 1000L;
            if (last != null && State.now() - last < interval) continue;
            state.popupsShown.put(key, State.now());
            JsonObject answer = J.ok(J.o("id", J.s(p, "id"), "name", J.s(p, "name"), "images", Views.abs(r.base, J.s(p, "images")),
                    "invoke_app", J.s(p, "invoke_app"), "interval", J.n(p, "interval", 86400),
                    "href_to", Views.abs(r.base, J.s(p, "href_to"))));
            answer.addProperty("show", true);
            return answer;
        }
        JsonObject answer = J.ok();
        answer.addProperty("show", false);
        return answer;
    }

    JsonObject currentSpace(State.Account a) {
        State.Enterprise e = state.currentEnterprise(a);
        if (e == null) return J.o("logo", "", "is_admin", 1, "ent_id", "", "ent_name", "个人空间", "space_type", "1");
        return J.o("logo", e.logo, "is_admin", e.adminId.equals(a.id) ? 1 : 0, "ent_id", e.id, "ent_name", e.name, "space_type", "2");
    }

    private JsonObject topic(JsonObject t, Req r) {
        JsonArray tabs = new JsonArray();
        JsonArray firstLibs = new JsonArray();
        for (JsonObject tab : list(t.getAsJsonArray("tabs"))) {
            tabs.add(J.o("id", J.s(tab, "id"), "title", J.s(tab, "title")));
            if (firstLibs.size() == 0) {
                for (com.google.gson.JsonElement id : tab.getAsJsonArray("libs")) {
                    JsonObject lib = catalog.template(id.getAsString());
                    if (lib != null) firstLibs.add(Views.template(lib, r.user, r.base, catalog));
                }
            }
        }
        return J.o("id", J.s(t, "id"), "title", J.s(t, "title"), "domain_suffix", J.s(t, "domain_suffix"),
                "mobile_list_cover", Views.abs(r.base, J.s(t, "mobile_list_cover")), "tab_list", tabs, "lib_list", firstLibs);
    }

    /** A download-centre row; its status follows the clock (preparing, ready, expired). */
    static JsonObject task(State.Task t, String base) {
        long now = State.now();
        String status = now < t.readyAt ? "0" : now - t.readyAt > 7 * State.DAY ? "3" : "1";
        long total = Math.max(1, t.readyAt - t.started);
        float done = Math.min(1f, (now - t.started) / (float) total);
        return J.o("task_id", t.id, "display_name", t.name, "download_url", "1".equals(status) ? "/report/api/download/file/" + t.id : "",
                "estimated_time", String.valueOf(Math.max(0, (t.readyAt - now + State.MINUTE - 1) / State.MINUTE)),
                "file_size", t.size, "finished_size", done * t.size, "total_size", (float) t.size, "project_id", t.projectId,
                "start_time", State.time(t.started), "status", status, "task_display", String.valueOf(t.display),
                "updated_time", State.time(Math.min(now, t.readyAt)));
    }
}
