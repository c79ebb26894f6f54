/*
 * Registers the editor's HTTP routes and serves them from the in-memory state and catalog. Each
 * POST resolves its project through editable (directly or via projectOf or conditionOwner), which
 * needs the project to be visible to the user and CoworkRoutes.may to grant level 1. It then
 * changes the project's pages, question objects or settings JSON in place. Created, copied and
 * updated questions pass through store, which strips client-only keys and assigns or keeps
 * question and option ids. renumber then rewrites every question cid as Q1, Q2 and so on in page
 * order. inRange refuses deletes and moves of a question that starts or ends a range under
 * settings order_1 or order_2. Assessment end texts live in a settings array, end_conditions,
 * which is created on first use.
 */
package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the survey service: the native editor's calls (with its question, score and
 * end-text screens): the edit check, title and end text, pages, questions (detail, create, batch create,
 * update, copy, delete, order), invalid jumps, theme and cover, option templates, the question
 * bank, score copying and the conditional end texts of assessments. Questions are kept in the
 * shape ProjectResponseData reads and the editors post back.
 */
class QuestionEditRoutes extends Routes {

    /** Keys the app adds to a posted question that are not part of it. */
    private static final String[] CLIENT_ONLY = {"custom_attr_data", "mediaStringWrapper", "app_seq_num", "canEdit", "page_index",
            "jump_target_select"};

    QuestionEditRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/app_api/edit/check_project/", r -> {
            String id = need(r, "project_id");
            State.Project p = state.projects.get(id);
            if (p == null) return J.ok(J.o("status", -2, "can_edit", 0, "need_archive", 0, "rspd_count", 0, "total_rspd_count", 0));
            if (p.deleted) return J.ok(J.o("status", -1, "can_edit", 0, "need_archive", 0, "rspd_count", 0, "total_rspd_count", 0));
            p = editable(r.user, id);
            state.settle(p);
            // A collecting project must be paused first; once it has answers its data is archived.
            boolean collecting = p.status == 1;
            return J.ok(J.o("status", p.status, "can_edit", collecting ? 0 : 1, "need_archive", collecting && !p.answers.isEmpty() ? 1 : 0,
                    "rspd_count", p.answers.size(), "total_rspd_count", p.answers.size()));
        });
        server.user("POST", "/app_api/edit/project_archive/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            p.status = 0;
            p.updated = State.now();
            return J.ok(J.o("status", p.status));
        });
        server.user("POST", "/app_api/edit/update_project/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            String title = need(r, "title");
            if (title.length() > 200) throw fail(Codes.BAD_REQUEST, "标题不能超过200字");
            p.title = title;
            p.beginDesc = r.p("begin_desc", "");
            p.updated = State.now();
            return J.ok(J.o("title", p.title, "begin_desc", p.beginDesc));
        });
        server.user("POST", "/app_api/edit/end_desc/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            p.endDesc = r.p("end_desc", "");
            p.updated = State.now();
            return J.ok(J.o("end_desc", p.endDesc));
        });

        // ---------------------------------------------------------------- pages
        server.user("POST", "/app_api/edit/page/create/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            State.Page page = new State.Page();
            page.id = state.oid();
            p.pages.add(page);
            p.updated = State.now();
            return J.ok(J.o("page_id", page.id));
        });
        server.user("POST", "/app_api/edit/page/copy/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            State.Page from = page(p, need(r, "page_id"));
            State.Page copy = new State.Page();
            copy.id = state.oid();
            for (JsonObject q : from.questions) copy.questions.add(copyOf(p, copy, q));
            p.pages.add(p.pages.indexOf(from) + 1, copy);
            renumber(p);
            return J.ok(J.o("page_id", copy.id));
        });
        server.user("POST", "/app_api/edit/page/delete/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            State.Page page = page(p, need(r, "page_id"));
            if (p.pages.size() == 1) throw fail(Codes.BAD_REQUEST, "至少保留一页");
            for (JsonObject q : page.questions) inRange(p, J.s(q, "question_id"), true);
            p.pages.remove(page);
            renumber(p);
            return J.ok();
        });

        // ---------------------------------------------------------------- questions
        server.user("GET", "/app_api/edit/question/detail/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            return J.ok(question(p, need(r, "question_id")));
        });
        server.user("POST", "/app_api/edit/question/create/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            State.Page page = page(p, need(r, "page_id"));
            JsonObject q = posted(r, "question_json");
            int at = Math.max(0, Math.min(r.i("location", page.questions.size()), page.questions.size()));
            page.questions.add(at, store(p, page, q, null));
            renumber(p);
            return J.ok(page.questions.get(at));
        });
        server.user("POST", "/app_api/edit/question/batch_create/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            State.Page page = page(p, need(r, "page_id"));
            JsonElement list = r.json("question_list");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw fail(Codes.BAD_REQUEST, "请选择题目");
            // Each item names a question of the bank (questionlib_id) and where it goes on the page (index).
            JsonObject last = null;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject lib = catalog.find("question_lib", "id", J.s(item, "questionlib_id"));
                if (lib == null) throw fail(Codes.NOT_FOUND, "题库中没有该题目");
                JsonObject q = libQuestion(lib);
                q.remove("id");
                last = store(p, page, q, null);
                page.questions.add(Math.max(0, Math.min(J.n(item, "index", page.questions.size()), page.questions.size())), last);
            }
            renumber(p);
            return J.ok(last);
        });
        server.user("POST", "/app_api/edit/question/update/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            String qid = need(r, "question_id");
            JsonObject old = question(p, qid);
            State.Page page = pageOf(p, qid);
            JsonObject q = store(p, page, posted(r, "question_json"), old);
            page.questions.set(page.questions.indexOf(old), q);
            renumber(p);
            return J.ok(q);
        });
        server.user("POST", "/app_api/edit/question/copy/", r -> {
            // The editor sends the project id in page_id (EditProjectModel.copyQuestion); either id is taken.
            String qid = need(r, "question_id");
            State.Project p = projectOf(r, qid);
            State.Page page = pageOf(p, qid);
            JsonObject q = question(p, qid);
            if (8 == J.n(q, "question_type", 0) && "delivery_address".equals(J.s(SettingRoutes.attr(q), "disp_type"))) {
                throw fail(Codes.BAD_REQUEST, "该题型不支持复制");
            }
            JsonObject copy = copyOf(p, page, q);
            page.questions.add(page.questions.indexOf(q) + 1, copy);
            renumber(p);
            return J.ok(J.o("question_id", J.s(copy, "question_id")));
        });
        server.user("POST", "/app_api/edit/question/delete/", r -> {
            String qid = need(r, "question_id");
            State.Project p = projectOf(r, qid);
            inRange(p, qid, true);
            for (JsonObject other : p.questions()) {
                JsonArray related = other.getAsJsonArray("related_question_id_list");
                if (related != null && related.contains(new com.google.gson.JsonPrimitive(qid))) {
                    throw fail(14001, "该题目被其他题目关联，请先取消关联");
                }
            }
            State.Page page = pageOf(p, qid);
            page.questions.remove(question(p, qid));
            renumber(p);
            return J.ok();
        });
        server.user("POST", "/app_api/edit/question/order/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            JsonElement order = r.json("orderarr");
            if (order == null || !order.isJsonArray()) throw fail(Codes.BAD_REQUEST, "缺少参数 orderarr");
            JsonArray pagesOrder = order.getAsJsonArray();
            if (pagesOrder.size() != p.pages.size()) throw fail(Codes.BAD_REQUEST, "分页数量不符");
            Map<String, JsonObject> all = new LinkedHashMap<>();
            for (JsonObject q : p.questions()) all.put(J.s(q, "question_id"), q);
            Set<String> seen = new HashSet<>();
            List<List<JsonObject>> next = new ArrayList<>();
            for (JsonElement pe : pagesOrder) {
                List<JsonObject> qs = new ArrayList<>();
                for (JsonElement id : pe.getAsJsonArray()) {
                    JsonObject q = all.get(id.getAsString());
                    if (q == null || !seen.add(id.getAsString())) throw fail(Codes.BAD_REQUEST, "题目不存在");
                    qs.add(q);
                }
                next.add(qs);
            }
            // Hidden questions are not in the editor's rows: they stay at the end of their page.
            for (State.Page page : p.pages) {
                for (JsonObject q : page.questions) {
                    if (!seen.contains(J.s(q, "question_id"))) next.get(p.pages.indexOf(page)).add(q);
                }
            }
            String moved = r.p("question_id");
            if (moved != null && !moved.isEmpty() && all.containsKey(moved)) inRange(p, moved, false);
            for (int i = 0; i < p.pages.size(); i++) {
                State.Page page = p.pages.get(i);
                page.questions.clear();
                page.questions.addAll(next.get(i));
                for (JsonObject q : page.questions) q.addProperty("questionpage_id", page.id);
            }
            renumber(p);
            return J.ok();
        });
        server.user("POST", "/app_api/edit/jump/clear_invalid/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            // A jump may only go forward: jumps to this or an earlier question are removed.
            List<JsonObject> qs = p.questions();
            int cleared = 0;
            for (int i = 0; i < qs.size(); i++) {
                JsonElement jumps = qs.get(i).get("jumpconstraint_list2");
                if (jumps == null || !jumps.isJsonArray()) continue;
                JsonArray list = jumps.getAsJsonArray();
                for (int k = list.size() - 1; k >= 0; k--) {
                    int at = indexOf(qs, J.s(list.get(k).getAsJsonObject(), "next_qid"));
                    if (at >= 0 && at <= i) {
                        list.remove(k);
                        cleared++;
                    }
                }
            }
            p.updated = State.now();
            return J.ok(J.o("cleared", cleared));
        });

        // ---------------------------------------------------------------- look
        server.user("GET", "/app_api/edit/theme/", r -> {
            JsonObject out = new JsonObject();
            if ("on".equals(r.p("is_public"))) {
                JsonArray themes = new JsonArray();
                for (JsonObject t : catalog.list("themes")) {
                    themes.add(J.o("_id", J.o("$oid", J.s(t, "id")), "name", J.s(t, "name"), "thumbnail", r.base + J.s(t, "thumbnail"),
                            "theme_num", J.n(t, "theme_num", 0)));
                }
                out.add("public_themes", themes);
            }
            if (r.has("project_id")) {
                State.Project p = state.visible(r.user, r.p("project_id"));
                String theme = J.s(p.settings, "theme_id");
                if (theme == null) theme = J.s(catalog.list("themes").get(0), "id");
                out.add("theme", J.o("base_appear_id", theme, "phone", J.o("cover", J.o("cover_img_url", J.s(p.settings, "cover_url") == null ? "" : J.s(p.settings, "cover_url")))));
            }
            return J.ok(out);
        });
        server.user("POST", "/app_api/edit/theme/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            String theme = need(r, "theme_id");
            JsonObject t = catalog.find("themes", "id", theme);
            if (t == null) throw fail(Codes.NOT_FOUND, "主题不存在");
            p.settings.addProperty("theme_id", theme);
            p.settings.addProperty("theme", J.s(t, "name"));
            p.updated = State.now();
            return J.ok(J.o("theme_id", theme));
        });
        server.user("GET", "/app_api/edit/cover/list/", r -> J.ok(J.o("images",
                J.list(catalog.list("covers"), c -> J.o("img", r.base + J.s(c, "img"), "thumb", r.base + J.s(c, "thumb"))))));
        server.user("POST", "/app_api/edit/cover/set/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            p.settings.addProperty("cover_url", r.p("cover_url", ""));
            p.updated = State.now();
            return J.ok(J.o("url", r.p("cover_url", "")));
        });
        server.user("POST", "/app_api/edit/cover/upload/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            Req.Part part = r.files.get("cover");
            if (part == null || part.data.length == 0) throw fail(Codes.BAD_REQUEST, "请选择图片");
            String key = "cover/" + p.id + "/" + state.nextId() + ".jpg";
            state.files.put(key, part.data);
            String url = r.base + "/files/" + key;
            p.settings.addProperty("cover_url", url);
            return J.ok(J.o("url", url));
        });

        // ---------------------------------------------------------------- option templates, question bank
        server.user("GET", "/app_api/edit/option_templates/", r -> J.ok(J.o("templates",
                J.list(catalog.list("option_templates"), t -> J.o("title", J.s(t, "title"), "options", t.get("options"))))));
        server.user("GET", "/app_api/questionlib/category/", r -> J.ok(J.o("categories",
                J.list(catalog.list("question_lib_categories"), c -> J.o("id", J.s(c, "id"), "name", J.s(c, "name"))))));
        server.user("GET", "/app_api/questionlib/list/", r -> {
            String cid = need(r, "category_id");
            return J.ok(J.o("questions", J.list(catalog.filter("question_lib", q -> cid.equals(J.s(q, "category_id"))), this::libQuestion)));
        });
        server.user("GET", "/app_api/questionlib/search/", r -> {
            String key = r.p("search_key", "").trim();
            if (key.isEmpty()) throw fail(Codes.BAD_REQUEST, "请输入搜索内容");
            return J.ok(J.o("questions", J.list(catalog.filter("question_lib", q -> Catalog.matches(q, key, "title")), this::libQuestion)));
        });

        // ---------------------------------------------------------------- score copy
        server.user("GET", "/app_api/edit/score_copy/questions/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            JsonObject from = question(p, need(r, "question_id"));
            JsonArray list = new JsonArray();
            for (JsonObject q : p.questions()) {
                int type = J.n(q, "question_type", 0);
                list.add(J.o("question_id", J.s(q, "question_id"), "question_cid", J.s(q, "cid"), "question_title", J.s(q, "title"),
                        "disp_type_cn", SettingRoutes.typeName(type),
                        "can_select", type == J.n(from, "question_type", 0) && !J.s(q, "question_id").equals(J.s(from, "question_id"))));
            }
            return J.ok(J.o("data_list", list));
        });
        server.user("POST", "/app_api/edit/score_copy/apply/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            JsonElement ids = r.json("snapshot");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw fail(Codes.BAD_REQUEST, "请选择题目");
            double score = r.d("total_score", -1);
            if (score < 0) throw fail(Codes.BAD_REQUEST, "分值不正确");
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject q = question(p, id.getAsString());
                SettingRoutes.attr(q).addProperty("total_score", score);
                SettingRoutes.attr(q).addProperty("answer_score", "on");
            }
            p.updated = State.now();
            return J.ok(J.o("count", ids.getAsJsonArray().size()));
        });

        // ---------------------------------------------------------------- assessment end texts
        server.user("GET", "/app_api/edit/assess_end_desc/type/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            return J.ok(J.o("setting_type", J.n(p.settings, "end_desc_type", -1), "grade_switch", J.n(p.settings, "grade_switch", 0)));
        });
        server.user("POST", "/app_api/edit/assess_end_desc/type/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            int type = r.i("setting_type", -2);
            if (type != 0 && type != 1) throw fail(Codes.BAD_REQUEST, "设置方式不正确");
            p.settings.addProperty("end_desc_type", type);
            return J.ok(J.o("setting_type", type));
        });
        server.user("GET", "/app_api/edit/assess_end_desc/list/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            return J.ok(J.o("conditions", conditions(p)));
        });
        server.user("POST", "/app_api/edit/assess_end_desc/create/", r -> {
            State.Project p = editable(r.user, need(r, "project_id"));
            JsonObject c = condition(r);
            c.addProperty("id", state.oid());
            conditions(p).add(c);
            return J.ok(c);
        });
        server.user("POST", "/app_api/edit/assess_end_desc/update/", r -> {
            String id = need(r, "condition_id");
            State.Project p = conditionOwner(r, id);
            JsonArray list = conditions(p);
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(J.s(list.get(i).getAsJsonObject(), "id"))) {
                    JsonObject c = condition(r);
                    c.addProperty("id", id);
                    list.set(i, c);
                    return J.ok(c);
                }
            }
            throw fail(Codes.NOT_FOUND, "结束语不存在");
        });
        server.user("POST", "/app_api/edit/assess_end_desc/delete/", r -> {
            String id = need(r, "condition_id");
            JsonArray list = conditions(conditionOwner(r, id));
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(J.s(list.get(i).getAsJsonObject(), "id"))) {
                    list.remove(i);
                    return J.ok();
                }
            }
            throw fail(Codes.NOT_FOUND, "结束语不存在");
        });
    }

    // ---------------------------------------------------------------- helpers

    private State.Project editable(State.Account a, String id) {
        State.Project p = state.visible(a, id);
        if (!CoworkRoutes.may(state, p, a, 1)) throw fail(Codes.PROJECT_OWNER_NOT_MATCHED, "没有修改该项目的权限");
        return p;
    }

    /** The project of a question, from project_id or page_id (either may carry the project id). */
    private State.Project projectOf(Req r, String qid) {
        for (String key : new String[]{"project_id", "page_id"}) {
            String id = r.p(key);
            if (id == null) continue;
            State.Project p = state.projects.get(id);
            if (p == null) {
                for (State.Project x : state.projects.values()) for (State.Page page : x.pages) if (page.id.equals(id)) p = x;
            }
            if (p != null) {
                p = editable(r.user, p.id);
                question(p, qid);
                return p;
            }
        }
        throw fail(Codes.NOT_FOUND, "项目不存在");
    }

    private static State.Page page(State.Project p, String id) {
        for (State.Page page : p.pages) if (page.id.equals(id)) return page;
        throw fail(Codes.NOT_FOUND, "分页不存在");
    }

    private static State.Page pageOf(State.Project p, String qid) {
        for (State.Page page : p.pages) for (JsonObject q : page.questions) if (qid.equals(J.s(q, "question_id"))) return page;
        throw fail(Codes.NOT_FOUND, "题目不存在");
    }

    static JsonObject question(State.Project p, String qid) {
        for (JsonObject q : p.questions()) if (qid.equals(J.s(q, "question_id"))) return q;
        throw fail(Codes.NOT_FOUND, "题目不存在");
    }

    private static int indexOf(List<JsonObject> qs, String qid) {
        for (int i = 0; i < qs.size(); i++) if (qid != null && qid.equals(J.s(qs.get(i), "question_id"))) return i;
        return -1;
    }

    /** Refuses to delete (or move) a question that starts or ends a random or shuffled range. */
    private static void inRange(State.Project p, String qid, boolean delete) {
        String[][] kinds = {{"order_1", delete ? "14006" : "14005", "该题目在随机抽题范围内，请先修改随机抽题设置"},
                {"order_2", delete ? "14008" : "14007", "该题目在打乱顺序范围内，请先修改打乱顺序设置"}};
        for (String[] k : kinds) {
            if (!p.settings.has(k[0])) continue;
            for (JsonElement e : p.settings.getAsJsonObject(k[0]).getAsJsonArray("ranges")) {
                JsonObject range = e.getAsJsonObject();
                if (qid.equals(J.s(range, "start_question_id")) || qid.equals(J.s(range, "end_question_id"))) {
                    throw fail(Integer.parseInt(k[1]), k[2]);
                }
            }
        }
    }

    private static JsonObject posted(Req r, String key) {
        JsonElement e = r.json(key);
        if (e == null || !e.isJsonObject()) throw fail(Codes.BAD_REQUEST, "题目数据不正确");
        JsonObject q = e.getAsJsonObject();
        String title = J.s(q, "title");
        if (J.n(q, "question_type", 0) != 70 && (title == null || title.replaceAll("<[^>]*>", "").trim().isEmpty())) {
            throw fail(Codes.BAD_REQUEST, "请输入题目标题");
        }
        return q;
    }

    /** The question as stored: the posted fields, the ids it keeps (or new ones) and ids for new options and rows. */
    private JsonObject store(State.Project p, State.Page page, JsonObject posted, JsonObject old) {
        JsonObject q = posted.deepCopy();
        for (String k : CLIENT_ONLY) q.remove(k);
        JsonElement attr = q.get("custom_attr");
        if (attr != null && attr.isJsonPrimitive()) q.add("custom_attr", JsonParser.parseString(attr.getAsString()));
        if (q.get("custom_attr") == null || !q.get("custom_attr").isJsonObject()) q.add("custom_attr", new JsonObject());
        String qid = old == null ? state.oid() : J.s(old, "question_id");
        q.add("_id", J.o("$oid", qid));
        q.addProperty("question_id", qid);
        q.addProperty("questionpage_id", page.id);
        q.addProperty("project_id", p.id);
        for (String list : new String[]{"option_list", "matrixrow_list"}) {
            JsonElement opts = q.get(list);
            if (opts == null || !opts.isJsonArray()) {
                q.add(list, new JsonArray());
                continue;
            }
            int n = 1;
            for (JsonElement o : opts.getAsJsonArray()) {
                JsonObject opt = o.getAsJsonObject();
                String id = J.s(opt, "id");
                if (id == null || id.isEmpty()) id = opt.has("_id") && opt.get("_id").isJsonObject() ? J.s(opt.getAsJsonObject("_id"), "$oid") : null;
                if (id == null || id.isEmpty()) id = state.oid();
                opt.addProperty("id", id);
                opt.add("_id", J.o("$oid", id));
                opt.addProperty("question_id", qid);
                opt.addProperty("cid", ("matrixrow_list".equals(list) ? "R" : "A") + n++);
                if (opt.get("custom_attr") == null || opt.get("custom_attr").isJsonNull()) opt.add("custom_attr", new JsonObject());
            }
        }
        if (!SettingRoutes.attr(q).has("show_seq")) SettingRoutes.attr(q).addProperty("show_seq", "on");
        for (String list : new String[]{"jumpconstraint_id_list2", "displayconstraint_id_list2", "related_question_list"}) {
            if (q.get(list) == null || q.get(list).isJsonNull()) q.add(list, new JsonArray());
        }
        p.updated = State.now();
        return q;
    }

    private JsonObject copyOf(State.Project p, State.Page page, JsonObject q) {
        JsonObject copy = q.deepCopy();
        for (String list : new String[]{"option_list", "matrixrow_list"}) {
            JsonArray opts = copy.getAsJsonArray(list);
            if (opts != null) for (JsonElement o : opts) o.getAsJsonObject().remove("id");
        }
        copy.add("related_question_list", new JsonArray());
        return store(p, page, copy, null);
    }

    /** Question numbers (cid) run through the project in order. */
    private static void renumber(State.Project p) {
        int n = 1;
        for (JsonObject q : p.questions()) q.addProperty("cid", "Q" + n++);
        p.updated = State.now();
    }

    private JsonObject libQuestion(JsonObject q) {
        int type = J.n(q, "question_type", 2);
        JsonArray opts = new JsonArray();
        JsonArray titles = q.getAsJsonArray("options");
        if (titles != null) for (JsonElement o : titles) opts.add(J.o("title", o.getAsString(), "is_open", false, "custom_attr", new JsonObject()));
        return J.o("id", J.s(q, "id"), "category_id", J.s(q, "category_id"), "title", J.s(q, "title"), "question_type", type,
                "question_type_desc", SettingRoutes.typeName(type), "option_list", opts);
    }

    private static JsonArray conditions(State.Project p) {
        if (!p.settings.has("end_conditions")) p.settings.add("end_conditions", new JsonArray());
        return p.settings.getAsJsonArray("end_conditions");
    }

    private State.Project conditionOwner(Req r, String id) {
        for (State.Project p : state.projects.values()) {
            if (!p.settings.has("end_conditions")) continue;
            for (JsonElement e : p.settings.getAsJsonArray("end_conditions")) {
                if (id.equals(J.s(e.getAsJsonObject(), "id"))) return editable(r.user, p.id);
            }
        }
        throw fail(Codes.NOT_FOUND, "结束语不存在");
    }

    /** A condition from the posted desc: its text and score range [from, to]. */
    private static JsonObject condition(Req r) {
        JsonElement e = r.json("desc");
        if (e == null || !e.isJsonObject()) throw fail(Codes.BAD_REQUEST, "结束语数据不正确");
        JsonObject d = e.getAsJsonObject();
        String content = J.s(d, "content");
        if (content == null) content = J.s(d, "desc");
        if (content == null || content.replaceAll("<[^>]*>", "").trim().isEmpty()) throw fail(Codes.BAD_REQUEST, "请输入结束语");
        JsonArray scope = d.has("scope") && d.get("scope").isJsonArray() ? d.getAsJsonArray("scope") : new JsonArray();
        if (scope.size() == 2) {
            double from = scope.get(0).getAsDouble(), to = scope.get(1).getAsDouble();
            if (from > to) throw fail(Codes.BAD_REQUEST, "分数范围不正确");
        }
        JsonObject c = J.o("desc", content, "scope", scope, "is_default", d.has("is_default") && d.get("is_default").getAsBoolean());
        for (Map.Entry<String, JsonElement> en : d.entrySet()) if (!c.has(en.getKey()) && !"content".equals(en.getKey())) c.add(en.getKey(), en.getValue());
        return c;
    }
}
