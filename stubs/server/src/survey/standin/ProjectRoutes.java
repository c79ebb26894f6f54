package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the survey service: the project lists, folders, recycle bin, publishing and review.
 */
class ProjectRoutes extends Routes {

    ProjectRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/api/project/list/", r -> list(r, "mine"));
        server.user("GET", "/api/concert/list/", r -> list(r, "cowork"));
        server.user("GET", "/app_api/project/list/", r -> legacyList(r, false));
        server.user("GET", "/app_api/concert/project_list/", r -> legacyList(r, true));
        server.user("GET", "/api/project/quick_access/get", r -> list(r, "quick"));
        server.user("POST", "/api/project/quick_access/add", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            r.user.quickAccess.put(p.id, State.now());
            return J.ok();
        });
        server.user("POST", "/api/project/quick_access/remove", r -> {
            r.user.quickAccess.remove(need(r, "project_id"));
            return J.ok();
        });
        server.user("GET", "/app_api/personal_answer/list/", this::answers);

        server.user("GET", "/app_api/project/folder/list/", r -> {
            JsonArray list = new JsonArray();
            for (State.Folder f : sortedFolders(r.user)) list.add(J.o("_id", J.o("$oid", f.id), "name", f.name, "is_top", f.top));
            return J.ok(J.o("data_list", list));
        });
        server.user("POST", "/app_api/project/folder/create/", r -> {
            String name = folderName(r);
            State.Folder f = new State.Folder();
            f.id = state.oid();
            f.ownerId = r.user.id;
            State.Enterprise ent = state.currentEnterprise(r.user);
            f.entId = ent == null ? "" : ent.id;
            f.name = name;
            f.created = State.now();
            state.folders.put(f.id, f);
            return J.ok(J.o("folder_id", f.id, "name", f.name));
        });
        server.user("POST", "/app_api/project/folder/update/", r -> {
            State.Folder f = ownFolder(r);
            f.name = folderName(r);
            return J.ok(J.o("folder_id", f.id, "name", f.name));
        });
        server.user("POST", "/app_api/project/folder/delete/", r -> {
            State.Folder f = ownFolder(r);
            boolean withProjects = r.i("delete_project", 0) == 1;
            for (State.Project p : state.projects.values()) {
                if (!f.id.equals(p.folderId)) continue;
                p.folderId = "";
                if (withProjects && !p.deleted) {
                    p.deleted = true;
                    p.deletedTime = State.now();
                }
            }
            state.folders.remove(f.id);
            return J.ok();
        });
        server.user("POST", "/api/folder/top/update/", r -> {
            State.Folder f = ownFolder(r);
            f.top = r.i("is_top", 0) == 1 ? 1 : 0;
            f.topTime = State.now();
            return J.ok(J.o("is_top", f.top));
        });
        server.user("POST", "/app_api/project/move/", r -> {
            String fid = r.p("folder_id", "");
            if (!fid.isEmpty()) state.folder(r.user, fid);
            for (String id : HomeRoutes.ids(need(r, "project_id"))) {
                State.Project p = state.own(r.user, id);
                p.folderId = fid;
                p.updated = State.now();
            }
            return J.ok();
        });

        server.user("GET", "/app_api/recycle_bin/", r -> {
            List<State.Project> bin = new ArrayList<>();
            for (State.Project p : state.projects.values()) if (p.deleted && p.ownerId.equals(r.user.id)) bin.add(p);
            bin.sort(Comparator.comparingLong((State.Project p) -> p.deletedTime).reversed());
            return J.ok(J.o("total_count", bin.size(), "project_list", J.list(bin, p -> J.o("project_id", p.id, "title", p.title,
                    "deleted_time", State.time(p.deletedTime)))));
        });
        server.user("POST", "/app_api/edit/recycle_bin/update_project_status/", r -> {
            String action = need(r, "action");
            List<String> ids = HomeRoutes.ids(need(r, "project_id_list_str"));
            for (String id : ids) {
                State.Project p = state.projects.get(id);
                if (p == null || !p.deleted || !p.ownerId.equals(r.user.id)) throw fail(Codes.NOT_FOUND, "回收站中没有该项目");
            }
            for (String id : ids) {
                State.Project p = state.projects.get(id);
                if ("recover".equals(action)) {
                    p.deleted = false;
                    if (!p.folderId.isEmpty() && !state.folders.containsKey(p.folderId)) p.folderId = "";
                } else if ("delete_forever".equals(action)) {
                    state.projects.remove(id);
                } else {
                    throw fail(Codes.BAD_REQUEST, "未知操作 " + action);
                }
            }
            return J.ok(J.o("count", ids.size()));
        });
        server.user("POST", "/app_api/report/clean/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            if (!CoworkRoutes.may(state, p, r.user, 2)) throw fail(Codes.NO_PERMISSION, "没有清空该项目数据的权限");
            p.answers.clear();
            p.lastAnswer = 0;
            p.updated = State.now();
            return J.ok(J.o("count", p.answers.size()));
        });
        server.user("POST", "/app_api/edit/delete_project/", r -> {
            State.Project p = state.own(r.user, need(r, "project_id"));
            p.deleted = true;
            p.deletedTime = State.now();
            if (p.status == 1) p.status = 0;
            return J.ok();
        });

        server.user("POST", "/app_api/survey/update_status/", this::updateStatus);
        server.user("GET", "/app_api/project/status/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            state.settle(p);
            return J.ok(p.status);
        });
        server.user("GET", "/app_api/project/count_down/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            state.settle(p);
            if (p.status != 99) throw fail(Codes.PROJECT_REVIEW_FINISHED, "此项目不是审核中的项目");
            long now = State.now();
            if (p.reviewPushed > 0) {
                long left = p.reviewPushed + state.reviewManualMs - now;
                return J.ok(J.o("count_down_type", 2, "finished", left <= 0, "count_down_seconds", Math.max(0, left / 1000)));
            }
            long left = p.reviewStarted + state.reviewMachineMs - now;
            return J.ok(J.o("count_down_type", 1, "finished", left <= 0, "count_down_seconds", Math.max(0, left / 1000)));
        });
        server.user("POST", "/app_api/project/audit/send_gzh_message/", r -> {
            State.Project p = state.own(r.user, need(r, "project_id"));
            state.settle(p);
            if (p.status != 99) throw fail(Codes.PROJECT_REVIEW_FINISHED, "此项目不是审核中的项目");
            if (State.now() - p.reviewStarted < state.reviewMachineMs) throw fail(Codes.BAD_REQUEST, "机器审核尚未结束，请稍后再试");
            if (p.reviewPushed == 0) p.reviewPushed = State.now();
            return J.ok(J.o("timestamp", Math.max(0, (p.reviewPushed + state.reviewManualMs - State.now()) / 1000)));
        });
    }

    // ---------------------------------------------------------------- lists

    /** The account's folders in its current space. */
    private List<State.Folder> sortedFolders(State.Account a) {
        State.Enterprise ent = state.currentEnterprise(a);
        List<State.Folder> list = state.folders(a);
        list.removeIf(f -> !f.entId.equals(ent == null ? "" : ent.id));
        list.sort(Comparator.comparingInt((State.Folder f) -> -f.top).thenComparingLong(f -> -(f.top == 1 ? f.topTime : f.created)));
        return list;
    }

    private Object list(Req r, String kind) {
        State.Account a = r.user;
        State.Enterprise ent = state.currentEnterprise(a);
        String space = ent == null ? "" : ent.id;
        String fid = r.p("fid", "");
        if ("null".equals(fid)) fid = "";
        boolean flat = "false".equalsIgnoreCase(r.p("hide_project_in_folder")) || "quick".equals(kind) || "cowork".equals(kind);
        String keyword = r.p("search_txt", "").trim();
        String scene = r.p("p_type", "all");
        int status = r.i("status", 101);
        String creator = r.p("create_type", "all");
        String order = r.p("time_order", "quick".equals(kind) ? "quick_access_time" : "update_time");

        List<State.Project> pool = new ArrayList<>();
        if ("mine".equals(kind)) {
            for (State.Project p : state.projects.values()) {
                if (p.deleted || !space.equals(p.entId)) continue;
                boolean mine = p.ownerId.equals(a.id);
                boolean shared = !mine && state.shared(a).contains(p);
                if (!mine && !(ent != null && (shared || ent.adminId.equals(a.id)))) continue;
                if ("self_create".equals(creator) && !mine) continue;
                if (("others_create".equals(creator) || "ent_collaboration".equals(creator)) && mine) continue;
                pool.add(p);
            }
        } else if ("cowork".equals(kind)) {
            pool.addAll(state.shared(a));
        } else {
            for (String id : a.quickAccess.keySet()) {
                State.Project p = state.projects.get(id);
                if (p != null && !p.deleted && (p.ownerId.equals(a.id) || state.shared(a).contains(p))) pool.add(p);
            }
        }
        List<State.Project> hits = new ArrayList<>();
        for (State.Project p : pool) {
            state.settle(p);
            if (!keyword.isEmpty() && !p.title.toLowerCase().contains(keyword.toLowerCase())) continue;
            if (!"all".equals(scene) && !scene.isEmpty() && !scene.equals(p.sceneType) && !scene.equals(p.pType)) continue;
            if (status != 101 && p.status != status) continue;
            if (!flat && "mine".equals(kind) && keyword.isEmpty() && !fid.equals(p.folderId)) continue;
            hits.add(p);
        }
        Comparator<State.Project> cmp;
        switch (order) {
            case "create_time": cmp = Comparator.comparingLong(p -> -p.created); break;
            case "last_rspd_time": cmp = Comparator.comparingLong(p -> -p.lastAnswer); break;
            case "quick_access_time": cmp = Comparator.comparingLong(p -> -a.quickAccess.getOrDefault(p.id, 0L)); break;
            default: cmp = Comparator.comparingLong(p -> -p.updated);
        }
        hits.sort(cmp);
        List<JsonObject> rows = new ArrayList<>();
        boolean folderRows = "mine".equals(kind) && !flat && fid.isEmpty() && keyword.isEmpty()
                && "all".equals(scene) && status == 101;
        if (folderRows) for (State.Folder f : sortedFolders(a)) rows.add(Views.folderItem(state, f));
        for (State.Project p : hits) {
            JsonObject row = Views.project(state, p, a);
            if (!p.folderId.isEmpty() && state.folders.containsKey(p.folderId)) {
                State.Folder f = state.folders.get(p.folderId);
                row.addProperty("folder_id", f.id);
                row.addProperty("folder_name", f.name);
            }
            if ("cowork".equals(kind)) row.addProperty("entRole", Views.role(state, p, a));
            rows.add(row);
        }
        int page = r.i("page", 1), size = r.i("page_size", 20);
        return J.ok(J.o("total_page", J.pages(rows.size(), size), "total_count", rows.size(),
                "project_list", J.tree(J.page(rows, page, size))));
    }

    private Object answers(Req r) {
        String type = r.p("type", "unfilled");
        String keyword = r.p("title", "").trim();
        JsonArray list = new JsonArray();
        for (State.Project p : state.projects.values()) {
            if (p.deleted || (!keyword.isEmpty() && !p.title.toLowerCase().contains(keyword.toLowerCase()))) continue;
            State.Answer mine = null;
            for (State.Answer ans : p.answers) if (r.user.id.equals(ans.accountId)) mine = ans;
            boolean assigned = p.assignees.contains(r.user.id);
            String row;
            if (mine != null) row = "filled";
            else if (assigned && p.status == 1) row = "unfilled";
            else if (assigned && p.everPublished) row = "expired";
            else continue;
            if (!row.equals(type)) continue;
            State.Account owner = state.accounts.get(p.ownerId);
            JsonObject scene = catalog.sceneByCode(p.sceneType);
            JsonArray buttons = new JsonArray();
            if ("unfilled".equals(row)) {
                buttons.add(J.o("name", "去填写", "link", "/s/" + p.shortId + "/", "type", "fill", "open_mode", "webView"));
            } else if ("filled".equals(row)) {
                buttons.add(J.o("name", "查看答卷", "link", "/s/" + p.shortId + "/answer/" + mine.id + "/", "type", "fill_answer", "open_mode", "webView"));
                if (p.status == 1) buttons.add(J.o("name", "再次填写", "link", "/s/" + p.shortId + "/", "type", "fill_again", "open_mode", "webView"));
            }
            list.add(J.o("title", p.title, "begin_date", "", "activated", State.date(p.created),
                    "submit_date", mine == null ? "" : State.time(mine.submitted), "submit_date_zh", mine == null ? "" : State.date(mine.submitted),
                    "scene_name", scene == null ? "" : J.s(scene, "name_short"), "scene_type", p.sceneType,
                    "creator", owner == null ? "" : owner.nickname, "finish_date", p.status == 1 ? "" : State.date(p.updated),
                    "short_id", p.shortId, "btn_info_list", buttons, "btn_title", ""));
        }
        return J.ok(J.o("data_list", list, "protocol_host", r.base));
    }

    /**
     * The older list (ProjectListResponseData): my projects of the current space (with_folder "1":
     * folders first, then the projects outside them; folder_id: one folder's projects; search_txt:
     * all matching projects), or the projects shared with me. order: 1 updated, 2 created, 3 last
     * answer (shared: share time); negative is newest first.
     */
    private Object legacyList(Req r, boolean shared) {
        State.Account a = r.user;
        State.Enterprise ent = state.currentEnterprise(a);
        String space = ent == null ? "" : ent.id;
        String keyword = r.p("search_txt", "").trim().toLowerCase();
        String fid = r.p("folder_id", "");
        boolean withFolders = "1".equals(r.p("with_folder")) && fid.isEmpty() && keyword.isEmpty() && !shared;
        List<State.Project> hits = new ArrayList<>();
        for (State.Project p : shared ? state.shared(a) : state.owned(a)) {
            state.settle(p);
            if (!shared && !space.equals(p.entId)) continue;
            if (!keyword.isEmpty() && !p.title.toLowerCase().contains(keyword)) continue;
            if (!shared && keyword.isEmpty() && (withFolders || !fid.isEmpty()) && !fid.equals(p.folderId)) continue;
            hits.add(p);
        }
        int order = r.i("order", -1);
        Comparator<State.Project> cmp = shared ? Comparator.comparingLong((State.Project p) -> sharedAt(p, a))
                : Math.abs(order) == 2 ? Comparator.comparingLong((State.Project p) -> p.created)
                : Math.abs(order) == 3 ? Comparator.comparingLong((State.Project p) -> p.lastAnswer)
                : Comparator.comparingLong((State.Project p) -> p.updated);
        hits.sort(order < 0 ? cmp.reversed() : cmp);
        List<JsonObject> rows = new ArrayList<>();
        if (withFolders) {
            for (State.Folder f : sortedFolders(a)) {
                int count = 0;
                for (State.Project p : state.projects.values()) if (!p.deleted && f.id.equals(p.folderId)) count++;
                rows.add(J.o("item_type", 0, "id", f.id, "name", f.name, "title", f.name, "project_count", count,
                        "creator_id", f.ownerId, "status", 0));
            }
        }
        for (State.Project p : hits) {
            State.Account owner = state.accounts.get(p.ownerId);
            JsonObject creator = J.o("username", owner == null ? "" : owner.username, "nickname", owner == null ? "" : owner.nickname);
            rows.add(J.o("item_type", 1, "id", p.id, "title", p.title, "status", p.status, "status_txt", Views.statusText(p.status),
                    "rspd_count", p.answers.size(), "ptype", p.pType, "scene_type", p.sceneType, "short_id", p.shortId,
                    "begin_desc", p.beginDesc, "creator_id", p.ownerId, "creator", creator, "sharer", shared ? creator : null,
                    "created_time", State.time(p.created), "updated_time", State.time(p.updated),
                    "time_diff_display", State.ago(p.updated)));
        }
        int page = r.i("page", 1), size = r.i("page_size", 20);
        return J.ok(J.o("total_page", J.pages(rows.size(), size), "total_count", rows.size(), "data_list", J.tree(J.page(rows, page, size))));
    }

    /** When the project (or its folder) was shared with the account. */
    private long sharedAt(State.Project p, State.Account a) {
        State.Member m = State.member(p.members, a.id);
        if (m == null && !p.folderId.isEmpty() && state.folders.containsKey(p.folderId)) {
            m = State.member(state.folders.get(p.folderId).members, a.id);
        }
        return m == null ? 0 : m.added;
    }

    // ---------------------------------------------------------------- folders

    private String folderName(Req r) {
        String name = need(r, "folder_name");
        if (name.length() > 30) throw fail(Codes.BAD_REQUEST, "文件夹名称不能超过30个字");
        for (State.Folder f : state.folders(r.user)) {
            if (f.name.equals(name) && !f.id.equals(r.p("folder_id"))) throw fail(Codes.BAD_REQUEST, "已存在同名文件夹");
        }
        return name;
    }

    private State.Folder ownFolder(Req r) {
        State.Folder f = state.folder(r.user, need(r, "folder_id"));
        if (!f.ownerId.equals(r.user.id)) throw fail(Codes.NO_PERMISSION, "只有创建者可以进行此操作");
        return f;
    }

    // ---------------------------------------------------------------- publishing

    /** Publishes (status 1), pauses (0) or ends (2) a project. */
    private Object updateStatus(Req r) {
        State.Project p = state.visible(r.user, need(r, "project_id"));
        if (!p.ownerId.equals(r.user.id) && !CoworkRoutes.may(state, p, r.user, 2)) {
            throw fail(Codes.PROJECT_OWNER_NOT_MATCHED, "没有发布该项目的权限");
        }
        int status = r.i("status", 1);
        state.settle(p);
        if (status == 1) {
            if (p.status == 99) throw fail(Codes.PROJECT_INVALID_WORD, "项目正在审核中");
            if (p.questions().isEmpty()) throw fail(Codes.BAD_REQUEST, "项目中还没有题目，请添加题目后再发布");
            if (r.user.mobile == null) throw fail(Codes.PHONE_NOT_BIND, "发布项目前请先绑定手机号");
            if ("video".equals(p.sceneType) && !"1".equals(J.s(p.settings, "video_protocol"))) {
                throw fail(Codes.NEED_VIDEO_PROTOCOL, "发布视频类项目前请先签署协议");
            }
            if ("free".equals(r.user.packageVersion)) {
                for (JsonObject q : p.questions()) {
                    if ("map_navigation".equals(J.s(SettingRoutes.attr(q), "disp_type"))) {
                        throw fail(Codes.PROJECT_HAS_MAP_NAVIGATION, "地图导航题需要更高版本的套餐");
                    }
                }
            }
            p.publishTimes++;
            if (state.word(p, "sensitive_words") != null) {
                p.status = 99;
                p.reviewStarted = State.now();
                p.reviewPushed = 0;
                throw fail(Codes.PROJECT_INVALID_WORD, "项目中含有需要审核的内容，已提交审核");
            }
            p.status = 1;
            p.everPublished = true;
        } else if (status == 0 || status == 2) {
            if (p.status == 99) throw fail(Codes.PROJECT_INVALID_WORD, "项目正在审核中");
            p.status = status;
        } else {
            throw fail(Codes.BAD_REQUEST, "无效的状态");
        }
        p.updated = State.now();
        return J.ok(J.o("status", p.status, "stat_data", J.o("project_id", p.id, "project_origin", p.createType,
                "project_scene", p.sceneType, "project_times", String.valueOf(p.publishTimes))));
    }
}
