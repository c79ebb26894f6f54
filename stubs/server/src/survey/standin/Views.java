/*
 * Builds Gson objects for answers from catalogue templates, scenes and the projects, folders and
 * accounts held in State, copying each stored field under the keys the client beans read and
 * repeating ids under several keys. Catalogue image paths go through abs, and scene-derived fields
 * fall back to defaults when catalog.sceneByCode returns null. Collected, quick-access and role
 * values depend on the viewer account passed in. role checks the owner first, then project
 * members, then the folder's members.
 */
package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the survey service: how catalogue entries and state objects look in answers
 * (TemplateBean, ProjectV3, SceneData, TopicInfo shapes the app's beans read).
 */
final class Views {

    private Views() {
    }

    static String statusText(int status) {
        switch (status) {
            case 1: return "收集中";
            case 2: return "已结束";
            case 99: return "审核中";
            case 100: return "审核不通过";
            default: return "未发布";
        }
    }

    /** An absolute URL for a catalogue path ("/static/..." becomes base + path). */
    static String abs(String base, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return base + path;
    }

    static int questionCount(JsonObject t) {
        JsonElement q = t.get("questions");
        return q != null && q.isJsonArray() ? q.getAsJsonArray().size() : 0;
    }

    /** A catalogue template as TemplateBean / SceneTemplate / HotModel / AssociateTemplate read it. */
    static JsonObject template(JsonObject t, State.Account viewer, String base, Catalog catalog) {
        JsonObject scene = catalog.sceneByCode(J.s(t, "scene"));
        String id = J.s(t, "id");
        return J.o("id", id, "oid", id, "lib_id", id, "show_id", id, "project_id", J.s(t, "project_id"),
                "title", J.s(t, "title"), "title_as_txt", J.s(t, "title"),
                "question_count", questionCount(t), "ref_count", J.n(t, "ref_count", 0),
                "scene", J.s(t, "scene"), "scene_type", J.s(t, "scene"),
                "begin_desc", J.s(t, "begin_desc"), "thumbnail", abs(base, J.s(t, "thumbnail")), "image", abs(base, J.s(t, "thumbnail")),
                "proj_type", scene == null ? "1" : J.s(scene, "p_type"), "p_type", scene == null ? "1" : J.s(scene, "p_type"),
                "proj_type_name", scene == null ? "" : J.s(scene, "name_short"),
                "p_func_id", scene == null ? "" : J.s(scene, "p_func_id"), "project_func_id", scene == null ? "" : J.s(scene, "p_func_id"),
                "is_hot", t.has("is_hot") && t.get("is_hot").getAsBoolean(), "is_official", true,
                "is_appraise", "appraise".equals(J.s(t, "scene")),
                "collect_status", viewer != null && viewer.collectedLibs.contains(id) ? 1 : 0,
                "industry", J.s(t, "industry"));
    }

    static JsonObject scene(JsonObject s, String base) {
        return J.o("name", J.s(s, "name"), "name_short", J.s(s, "name_short"), "name_en", J.s(s, "name_en"),
                "scene_type", J.n(s, "scene_type", 0), "mobile_icon", abs(base, J.s(s, "mobile_icon")),
                "p_func_id", J.s(s, "p_func_id"), "p_type", J.s(s, "p_type"));
    }

    static JsonObject creator(State state, String accountId) {
        State.Account a = state.accounts.get(accountId);
        return J.o("oid", accountId, "id", accountId, "nickname", a == null ? "" : a.nickname, "username", a == null ? "" : a.username);
    }

    /** A project as ProjectV3 reads it. */
    static JsonObject project(State state, State.Project p, State.Account viewer) {
        return J.o("oid", p.id, "id", p.id, "status_display", statusText(p.status), "rspd_count", p.answers.size(),
                "scene_type", p.sceneType, "question_count", p.questions().size(), "creator_id", p.ownerId,
                "creator", creator(state, p.ownerId), "title", p.title, "p_type", p.pType, "short_id", p.shortId,
                "status", p.status, "time_diff_display", State.ago(p.updated), "folder", null,
                "quick_access", viewer != null && viewer.quickAccess.containsKey(p.id),
                "created", State.time(p.created), "updated", State.time(p.updated));
    }

    /** A folder as a list item: a ProjectV3 whose folder field is set. */
    static JsonObject folderItem(State state, State.Folder f) {
        int count = 0;
        for (State.Project p : state.projects.values()) if (!p.deleted && f.id.equals(p.folderId)) count++;
        return J.o("oid", f.id, "title", f.name, "status", 0, "creator", creator(state, f.ownerId), "folder",
                J.o("oid", f.id, "name", f.name, "is_top", f.top, "project_count", count));
    }

    /** The role a viewer has on a project, as the role map names it. */
    static String role(State state, State.Project p, State.Account viewer) {
        if (p.ownerId.equals(viewer.id)) return "创建者";
        State.Member m = State.member(p.members, viewer.id);
        if (m == null && !p.folderId.isEmpty() && state.folders.containsKey(p.folderId)) {
            m = State.member(state.folders.get(p.folderId).members, viewer.id);
        }
        return m == null ? "" : CoworkRoutes.roleName(m.roleId);
    }

    static JsonArray templates(Iterable<JsonObject> list, State.Account viewer, String base, Catalog catalog) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list) a.add(template(t, viewer, base, catalog));
        return a;
    }
}
