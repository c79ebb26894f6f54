package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the survey service: a project's full structure as the editor and settings screens
 * read it (editProject), preview link, publish and package checks.
 */
class EditRoutes extends Routes {

    EditRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/app_api/edit/edit_project/", r -> {
            String id = need(r, "project_id");
            JsonObject lib = catalog.template(id);
            if (lib != null && id.equals(J.s(lib, "project_id"))) return J.ok(fromTemplate(lib));
            State.Project p = state.projects.get(id);
            // A missing or deleted project still has its custom_attr: the editor reads it before the status.
            if (p == null) return J.ok(J.o("status", -2, "title", "", "questionpage_list", new JsonArray(), "custom_attr", new JsonObject()));
            if (p.deleted && p.ownerId.equals(r.user.id)) return J.ok(J.o("status", -1, "title", p.title, "questionpage_list", new JsonArray(), "custom_attr", new JsonObject()));
            p = state.visible(r.user, id);
            state.settle(p);
            return J.ok(project(p));
        });
        server.user("GET", "/app_api/survey/survey_link/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            return J.ok(J.o("copy_from_pid", !p.fromLibId.isEmpty(), "shared_template_switch", J.n(p.settings, "share_lib", 0),
                    "survey_link", r.base + "/s/" + p.shortId + "/", "preview_survey_link", r.base + "/m/preview/" + p.id + "/"));
        });
        server.user("GET", "/app_api/survey/cancel_shared/", r -> {
            State.Project p = state.own(r.user, need(r, "project_id"));
            p.settings.addProperty("share_lib", r.i("share_status", 0));
            return J.ok(J.o("share_status", r.i("share_status", 0)));
        });
        server.user("GET", "/edit/api/publish_check/{PID}/", r -> {
            State.Project p = state.visible(r.user, r.var("PID"));
            boolean nav = false;
            for (JsonObject q : p.questions()) nav |= "map_navigation".equals(J.s(SettingRoutes.attr(q), "disp_type"));
            return J.ok(J.o("has_navigation", nav));
        });
        server.user("GET", "/plugin/api/v1/member_package/info/", r -> J.ok(J.o("package_status", J.o("version", r.user.packageVersion))));
    }

    static JsonObject date(long ms) {
        return J.o("$date", ms);
    }

    /** The project in the shape ProjectResponseData.Data reads. */
    JsonObject project(State.Project p) {
        JsonArray pages = new JsonArray();
        JsonArray pageIds = new JsonArray();
        int index = 0;
        for (State.Page page : p.pages) {
            JsonArray qs = new JsonArray();
            JsonArray qids = new JsonArray();
            for (JsonObject q : page.questions) {
                JsonObject copy = q.deepCopy();
                copy.addProperty("page_index", index);
                qs.add(copy);
                qids.add(J.s(q, "question_id"));
            }
            pages.add(J.o("_id", J.o("$oid", page.id), "project_id", p.id, "question_id_list", qids, "question_list", qs,
                    "custom_attr", new JsonObject(), "updated", date(p.updated)));
            pageIds.add(page.id);
            index++;
        }
        JsonObject attr = J.o("theme", J.s(p.settings, "theme") == null ? "default" : J.s(p.settings, "theme"),
                "show_seq", J.s(p.settings, "show_seq") == null ? "on" : J.s(p.settings, "show_seq"),
                "one_page_one_question", J.s(p.settings, "one_page_one_question") == null ? "0" : J.s(p.settings, "one_page_one_question"),
                "exercise_mode", J.n(p.settings, "exercise_mode", 0), "vote_has_new_label", "vote".equals(p.sceneType) ? 1 : 0,
                "vote_statistics_primary_switch", J.n(p.settings, "vote_statistics_primary_switch", 0),
                "show_vote_rank", J.n(p.settings, "show_vote_rank", 0), "old_status", p.status, "create_client", "android");
        return J.o("_id", J.o("$oid", p.id), "title", p.title, "begin_desc", p.beginDesc, "end_desc", p.endDesc,
                "status", p.status, "p_type", Integer.parseInt(p.pType), "scene_type", editScene(p.sceneType), "project_func_id", p.funcId,
                "short_id", p.shortId, "creator_id", p.ownerId, "copy_from_pid", p.fromLibId, "share_status", 0, "official_status", 0,
                "appearance_id", "", "is_struct_change", 0, "is_hdgc", false, "is_shared", false, "first_create_for_member", false,
                "page_count", p.pages.size(), "question_count", p.questions().size(), "version", 1,
                "questionpage_id_list", pageIds, "questionpage_list", pages, "custom_attr", attr,
                "created", date(p.created), "updated", date(p.updated), "last_updated", date(p.updated), "activated", date(p.created));
    }

    /**
     * The scene as the editor's project answer names it (what ProjectSettingActivity and
     * EditProjectViewModel map back to their scene codes); other scenes keep their code.
     */
    static String editScene(String scene) {
        switch (scene == null ? "" : scene) {
            case "survey": return "brand";
            case "satisfaction": return "satis";
            case "form": return "apply";
            case "vote": return "vote_scene";
            default: return scene;
        }
    }

    /** A catalogue template read as a (read-only) project. */
    private JsonObject fromTemplate(JsonObject t) {
        State.Project p = new State.Project();
        p.id = J.s(t, "project_id");
        p.shortId = J.s(t, "id");
        p.ownerId = "0";
        p.title = J.s(t, "title");
        p.beginDesc = J.s(t, "begin_desc");
        p.sceneType = J.s(t, "scene");
        JsonObject scene = catalog.sceneByCode(p.sceneType);
        if (scene != null) {
            p.pType = J.s(scene, "p_type");
            p.funcId = J.s(scene, "p_func_id");
        }
        State.Page page = new State.Page();
        page.id = "page" + p.shortId;
        p.pages.add(page);
        int n = 1;
        for (JsonObject q : HomeRoutes.list(t.getAsJsonArray("questions"))) {
            List<String> opts = new ArrayList<>();
            for (JsonElement o : q.getAsJsonArray("options")) opts.add(o.getAsString());
            JsonObject built = J.o("_id", J.o("$oid", p.shortId + "q" + n), "question_id", p.shortId + "q" + n, "questionpage_id", page.id,
                    "project_id", p.id, "cid", "Q" + n, "title", J.s(q, "title"), "question_type", J.n(q, "type", 2),
                    "custom_attr", new JsonObject(), "option_list", J.list(opts, o -> J.o("title", o)));
            page.questions.add(built);
            n++;
        }
        return project(p);
    }
}
