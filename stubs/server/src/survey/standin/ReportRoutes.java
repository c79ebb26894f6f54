package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the survey service: answers and reports: report links, exports and
 * downloads, report share and filter settings, test score ranking, correct rates, score queries.
 * Answers come in through the stand-in route /standin/answer (the survey page is not rebuilt).
 */
class ReportRoutes extends Routes {

    ReportRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.open("POST", "/standin/answer", this::answer);

        server.user("GET", "/app_api/report/report_link/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            // The mobile report pages, as ProjectDataActivity recognises them by path.
            return J.ok(J.o("project_id", p.id, "report_url", r.base + "/mobile/report/statistical/?project_id=" + p.id + "&client=Android",
                    "rspd_detail_url", r.base + "/mobile/report/answer/?project_id=" + p.id + "&client=Android"));
        });
        server.user("GET", "/app_api/report/docx/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            State.Task t = task(r, p, p.title + "_统计报告.docx", 0);
            return J.ok(J.o("file_url", r.base + "/report/api/download/file/" + t.id, "task_id", t.id));
        });
        server.user("GET", "/report/docx/export_project_status/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            State.Task last = null;
            for (State.Task t : state.tasks.values()) if (p.id.equals(t.projectId) && t.accountId.equals(r.user.id)) last = t;
            if (last == null) throw fail(Codes.NOT_FOUND, "没有导出任务");
            return J.ok(HomeRoutes.task(last, r.base));
        });
        server.user("GET", "/report/report_download/{PID}/", r -> {
            State.Project p = reportable(r, r.var("PID"));
            // Word for the report's doc / docx; every table format (xls, detail_xlsx, sav, csv) as CSV.
            String type = r.p("file_type", "csv");
            boolean word = "docx".equals(type) || "doc".equals(type);
            State.Task t = task(r, p, p.title + (word ? "_统计报告.docx" : "_答卷数据.csv"), 5000);
            return J.ok(J.o("file_url", "/report/api/download/file/" + t.id, "task_id", t.id));
        });
        server.open("GET", "/report/api/download/file/{TID}", r -> {
            State.Task t = state.tasks.get(r.var("TID"));
            if (t == null) return new StandInServer.Reply(404, "text/plain; charset=utf-8", "no such file".getBytes());
            if (State.now() < t.readyAt) return new StandInServer.Reply(409, "text/plain; charset=utf-8", "preparing".getBytes());
            State.Project p = state.projects.get(t.projectId);
            if (p == null) return new StandInServer.Reply(410, "text/plain; charset=utf-8", "project deleted".getBytes());
            return t.name.endsWith(".docx") ? new StandInServer.Reply(200, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx(p))
                    : new StandInServer.Reply(200, "text/csv; charset=utf-8", csv(p).getBytes(StandardCharsets.UTF_8));
        });

        server.user("GET", "/app_api/report/share_info/", r -> J.ok(reportShare(reportable(r, need(r, "project_id")))));
        server.user("POST", "/app_api/report/share_info/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            for (String k : new String[]{"is_result_shared_pw", "result_shared_pw", "result_data_type"}) if (r.has(k)) p.reportShare.addProperty(k, r.p(k));
            if ("1".equals(J.s(p.reportShare, "is_result_shared_pw")) && J.s(p.reportShare, "result_shared_pw").isEmpty()) {
                throw fail(Codes.BAD_REQUEST, "请设置查看密码");
            }
            return J.ok(reportShare(p));
        });
        server.user("GET", "/app_api/report/filter_settings/{PID}/", r -> {
            State.Project p = reportable(r, r.var("PID"));
            JsonElement list = p.reportFilter.get(r.p("filter_type", "default"));
            return J.ok(list == null ? new JsonArray() : list);
        });
        server.user("POST", "/app_api/report/filter_settings/{PID}/", r -> {
            State.Project p = reportable(r, r.var("PID"));
            // option_select: an object from question id to its condition (ReportFilterActivity);
            // kept, and answered, as a list of one-entry objects.
            JsonElement e = r.json("option_select");
            if (e != null && e.isJsonObject()) {
                JsonArray list = new JsonArray();
                for (java.util.Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) list.add(J.o(c.getKey(), c.getValue()));
                e = list;
            }
            if (e == null || !e.isJsonArray()) throw fail(Codes.BAD_REQUEST, "筛选条件格式错误");
            p.reportFilter.add(r.p("filter_type", "default"), e);
            return J.ok();
        });

        server.user("GET", "/app_api/assess_rank/", r -> J.ok(rank(reportable(r, need(r, "project_id")))));
        server.user("POST", "/app_api/assess_rank/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            String nameQ = need(r, "name_qid");
            if (question(p, nameQ) == null) throw fail(Codes.BAD_REQUEST, "姓名题不存在");
            p.assessRank = J.o("name_qid", nameQ, "name_oid", r.p("name_oid", ""), "id_qid", r.p("id_qid", ""), "id_oid", r.p("id_oid", ""),
                    "sort_type", r.i("sort_type", 1));
            return J.ok(rank(p));
        });
        server.user("GET", "/app_api/assess_rank/basic/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            JsonArray names = new JsonArray(), ids = new JsonArray();
            for (JsonObject q : p.questions()) {
                if (J.n(q, "question_type", 0) != 6) continue;
                names.add(J.o("qid", J.s(q, "question_id"), "title", J.s(q, "title"), "option_list", SettingRoutes.options(q)));
                ids.add(J.o("qid", J.s(q, "question_id"), "title", J.s(q, "title"), "key", J.s(q, "cid"), "option_list", SettingRoutes.options(q)));
            }
            return J.ok(J.o("name_info_list", names, "id_info_list", ids, "sort_type_list",
                    J.a(J.o("type", 1, "text", sortText(1)), J.o("type", 2, "text", sortText(2)))));
        });
        server.user("GET", "/app_api/assess_rank/share/setting/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            return J.ok(J.o("passwd_on", J.n(p.rankShare, "passwd_on", 0), "share_passwd", J.s(p.rankShare, "share_passwd") == null ? "" : J.s(p.rankShare, "share_passwd")));
        });
        server.user("POST", "/app_api/assess_rank/share/setting/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            int on = r.i("passwd_on", 0);
            String pw = r.p("share_passwd", "");
            if (on == 1 && !pw.matches("\\d{4,6}")) throw fail(Codes.BAD_REQUEST, "请输入4-6位数字密码");
            p.rankShare = J.o("passwd_on", on, "share_passwd", pw);
            return J.ok(p.rankShare);
        });
        server.user("GET", "/report/app_api/assess_rank/", this::rankList);

        server.user("GET", "/report/app_api/assess_accuracy/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            List<JsonObject> rows = accuracy(p, r.p("sort_type", "keep"));
            int page = r.i("page", 1);
            return J.ok(J.o("total_page", J.pages(rows.size(), 20), "question_infos", J.tree(J.page(rows, page, 20))));
        });
        server.open("GET", "/report/app_api/assess_accuracy/download/", r -> {
            State.Project p = state.projects.get(need(r, "project_id"));
            if (p == null || p.deleted || (r.user != null && !CoworkRoutes.may(state, p, r.user, 3))) throw fail(Codes.NOT_FOUND, "项目不存在");
            StringBuilder csv = new StringBuilder("\uFEFF题号,题目,正确率\n");
            for (JsonObject row : accuracy(p, r.p("sort_type", "keep"))) {
                csv.append(J.s(row, "question_cid")).append(',').append(quote(J.s(row, "title"))).append(',').append(J.s(row, "rate")).append('\n');
            }
            return new StandInServer.Reply(200, "text/csv; charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.user("GET", "/report/app_api/assess_accuracy/detail/", this::accuracyDetail);

        server.user("GET", "/app_api/search_setting/list/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            JsonArray list = new JsonArray();
            for (JsonObject s : p.querySettings) {
                String url = r.base + "/m/score_query/" + J.s(s, "id") + "/";
                // Audit as TestQueryListAdapter reads it: 2 passed, 3 refused (a forbidden word).
                boolean refused = false;
                for (String w : state.catalog.strings("forbidden_words")) refused |= (J.s(s, "title") + J.s(s, "description")).contains(w);
                list.add(J.o("id", J.s(s, "id"), "title", J.s(s, "title"), "description", J.s(s, "description"), "audit_status", refused ? 3 : 2,
                        "is_open", J.n(s, "is_open", 0), "web_url", url, "qrcode_img", ShareRoutes.qr(r, url)));
            }
            return J.ok(J.o("query_list", list));
        });
        server.user("GET", "/app_api/search_setting/detail/", r -> {
            String id = need(r, "setting_id");
            for (State.Project p : state.projects.values()) {
                for (JsonObject s : p.querySettings) {
                    if (id.equals(J.s(s, "id"))) {
                        reportable(r, p.id);
                        return J.ok(s);
                    }
                }
            }
            throw fail(Codes.NOT_FOUND, "查询设置不存在");
        });
        server.user("GET", "/app_api/search_setting/info/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            JsonArray conditions = new JsonArray(), results = new JsonArray();
            for (JsonObject q : p.questions()) {
                if (J.n(q, "question_type", 0) == 6) conditions.add(J.o("id", J.s(q, "question_id"), "title", J.s(q, "title")));
                results.add(J.o("id", J.s(q, "question_id"), "title", J.s(q, "title"), "is_displayed", 1));
            }
            results.add(J.o("id", "total_score", "title", "总分", "is_displayed", 1));
            return J.ok(J.o("title", p.title + "成绩查询", "description", "", "query_type", 1, "access_type", 0, "access_code", "",
                    "valid_duration", 0, "start_time", "", "end_time", "", "query_condition", conditions, "query_options", new JsonArray(),
                    "query_result", results, "privacy_protect", J.a(J.o("p_type", "name", "is_displayed", 0), J.o("p_type", "mobile", "is_displayed", 0))));
        });
        server.user("POST", "/app_api/search_setting/create/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            JsonObject s = querySetting(r, new JsonObject());
            s.addProperty("id", state.oid());
            s.addProperty("is_open", 1);
            p.querySettings.add(s);
            return J.ok(J.o("setting_id", J.s(s, "id")));
        });
        server.user("POST", "/app_api/search_setting/edit/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            querySetting(r, setting(p, need(r, "setting_id")));
            return J.ok();
        });
        server.user("POST", "/app_api/search_setting/delete/", r -> {
            State.Project p = reportable(r, need(r, "project_id"));
            p.querySettings.remove(setting(p, need(r, "setting_id")));
            return J.ok();
        });
        server.user("POST", "/app_api/search_setting/open/", r -> {
            String id = need(r, "setting_id");
            for (State.Project p : state.projects.values()) {
                for (JsonObject s : p.querySettings) {
                    if (!id.equals(J.s(s, "id"))) continue;
                    reportable(r, p.id);
                    s.addProperty("is_open", r.i("is_open", 0) == 1 ? 1 : 0);
                    return J.ok(J.o("is_open", J.n(s, "is_open", 0)));
                }
            }
            throw fail(Codes.NOT_FOUND, "查询设置不存在");
        });
    }

    // ---------------------------------------------------------------- answers

    static JsonObject question(State.Project p, String key) {
        for (JsonObject q : p.questions()) if (key != null && (key.equals(J.s(q, "question_id")) || key.equals(J.s(q, "cid")))) return q;
        return null;
    }

    static boolean correct(JsonObject option) {
        JsonObject attr = option.has("custom_attr") && option.get("custom_attr").isJsonObject() ? option.getAsJsonObject("custom_attr") : null;
        return attr != null && ("1".equals(J.s(attr, "is_correct")) || "true".equals(J.s(attr, "is_correct")));
    }

    /**
     * A respondent submits: answers is a JSON object from question id or cid (Q1...) to the
     * chosen option titles / cids (a list for multiple choice) or the text; questions left out
     * take their first option (choice) or a generated text.
     */
    private Object answer(Req r) {
        String key = need(r, "project");
        State.Project p = state.projects.get(key);
        if (p == null) for (State.Project x : state.projects.values()) if (x.shortId.equals(key)) p = x;
        if (p == null || p.deleted) throw fail(Codes.NOT_FOUND, "问卷不存在");
        state.settle(p);
        if (p.status != 1) throw fail(Codes.BAD_REQUEST, "问卷未在收集中");
        State.Account who = r.has("mobile") ? state.accountByMobile(r.p("mobile")) : r.user;
        if (who != null && "on".equals(J.s(p.settings, "limit_per_pc"))) {
            for (State.Answer a : p.answers) if (who.id.equals(a.accountId)) throw fail(Codes.BAD_REQUEST, "您已经填写过该问卷");
        }
        String limit = J.s(p.settings, "survey_count");
        if (limit != null && limit.matches("\\d+") && Integer.parseInt(limit) > 0 && p.answers.size() >= Integer.parseInt(limit)) {
            throw fail(Codes.BAD_REQUEST, "问卷已达到收集上限");
        }
        JsonElement given = r.json("answers");
        JsonObject values = given != null && given.isJsonObject() ? given.getAsJsonObject() : new JsonObject();
        State.Answer a = new State.Answer();
        a.id = state.oid();
        a.accountId = who == null ? null : who.id;
        a.submitted = State.now();
        int n = p.answers.size() + 1;
        for (JsonObject q : p.questions()) {
            String qid = J.s(q, "question_id");
            JsonElement v = values.has(qid) ? values.get(qid) : values.get(J.s(q, "cid"));
            int type = J.n(q, "question_type", 0);
            JsonArray opts = q.getAsJsonArray("option_list");
            if (type == 2 || type == 3) {
                List<String> wanted = new ArrayList<>();
                if (v == null) {
                    if (opts.size() > 0) wanted.add(J.s(opts.get(0).getAsJsonObject(), "id"));
                } else {
                    for (JsonElement x : v.isJsonArray() ? v.getAsJsonArray() : J.a(v)) {
                        String s = x.getAsString();
                        for (JsonElement o : opts) {
                            JsonObject oo = o.getAsJsonObject();
                            if (s.equals(J.s(oo, "title")) || s.equals(J.s(oo, "cid")) || s.equals(J.s(oo, "id"))) wanted.add(J.s(oo, "id"));
                        }
                    }
                    if (wanted.isEmpty()) throw fail(Codes.BAD_REQUEST, "选项不存在: " + v);
                }
                a.values.put(qid, String.join(",", wanted));
                boolean allCorrect = !wanted.isEmpty();
                boolean any = false;
                for (JsonElement o : opts) {
                    JsonObject oo = o.getAsJsonObject();
                    if (!correct(oo)) continue;
                    any = true;
                    if (!wanted.contains(J.s(oo, "id"))) allCorrect = false;
                }
                for (String w : wanted) for (JsonElement o : opts) if (w.equals(J.s(o.getAsJsonObject(), "id")) && !correct(o.getAsJsonObject()) && any) allCorrect = false;
                if (any && allCorrect) a.score += Math.max(1, SettingRoutes.score(q));
            } else if (type != 70) {
                a.values.put(qid, v == null ? "回答" + n : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        p.answers.add(a);
        p.lastAnswer = a.submitted;
        BonusRoutes.draw(state, p, a);
        State.Account owner = state.accounts.get(p.ownerId);
        if (owner != null && AccountRoutes.flag(owner).length() > 3 && AccountRoutes.flag(owner).charAt(3) != '0') {
            state.message(owner, "push", "收到新答卷", "您的项目《" + p.title + "》收到了第" + p.answers.size() + "份答卷。", "1", null, p.id);
        }
        return J.ok(J.o("answer_id", a.id, "score", a.score, "rspd_count", p.answers.size()));
    }

    private State.Project reportable(Req r, String id) {
        State.Project p = state.visible(r.user, id);
        if (!CoworkRoutes.may(state, p, r.user, 3)) throw fail(Codes.NO_PERMISSION, "没有查看报告的权限");
        return p;
    }

    // ---------------------------------------------------------------- exports

    private State.Task task(Req r, State.Project p, String name, long prepareMs) {
        State.Task t = new State.Task();
        t.id = State.md5("task" + p.id + State.now() + state.nextId()).substring(0, 16);
        t.accountId = r.user.id;
        t.projectId = p.id;
        t.name = name;
        t.started = State.now();
        t.readyAt = t.started + prepareMs;
        t.display = 0;
        t.size = name.endsWith(".docx") ? docx(p).length : csv(p).getBytes(StandardCharsets.UTF_8).length;
        state.tasks.put(t.id, t);
        return t;
    }

    private static String quote(String s) {
        return "\"" + (s == null ? "" : s.replace("\"", "\"\"")) + "\"";
    }

    private static String answerText(JsonObject q, String value) {
        if (value == null) return "";
        JsonArray opts = q.getAsJsonArray("option_list");
        if (opts == null || opts.size() == 0) return value;
        List<String> titles = new ArrayList<>();
        for (String id : value.split(",")) for (JsonElement o : opts) if (id.equals(J.s(o.getAsJsonObject(), "id"))) titles.add(J.s(o.getAsJsonObject(), "title"));
        return titles.isEmpty() ? value : String.join("┋", titles);
    }

    static String csv(State.Project p) {
        StringBuilder b = new StringBuilder("\uFEFF序号,提交时间,总分");
        List<JsonObject> qs = p.questions();
        for (JsonObject q : qs) b.append(',').append(quote(J.s(q, "cid") + " " + J.s(q, "title")));
        b.append('\n');
        int n = 1;
        for (State.Answer a : p.answers) {
            b.append(n++).append(',').append(State.time(a.submitted)).append(',').append(a.score);
            for (JsonObject q : qs) b.append(',').append(quote(answerText(q, a.values.get(J.s(q, "question_id")))));
            b.append('\n');
        }
        return b.toString();
    }

    /** A small Word file: title, answer count, and per question the counts of each option. */
    static byte[] docx(State.Project p) {
        StringBuilder body = new StringBuilder();
        body.append(para(p.title)).append(para("答卷数量：" + p.answers.size()));
        for (JsonObject q : p.questions()) {
            body.append(para(J.s(q, "cid") + ". " + J.s(q, "title")));
            JsonArray opts = q.getAsJsonArray("option_list");
            for (JsonElement o : opts) {
                String id = J.s(o.getAsJsonObject(), "id");
                int count = 0;
                for (State.Answer a : p.answers) {
                    String v = a.values.get(J.s(q, "question_id"));
                    if (v != null && java.util.Arrays.asList(v.split(",")).contains(id)) count++;
                }
                body.append(para("    " + J.s(o.getAsJsonObject(), "title") + "：" + count));
            }
        }
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                + body + "</w:body></w:document>";
        String types = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>";
        String rels = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            String[][] parts = {{"[Content_Types].xml", types}, {"_rels/.rels", rels}, {"word/document.xml", doc}};
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(part[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String para(String text) {
        return "<w:p><w:r><w:t xml:space=\"preserve\">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</w:t></w:r></w:p>";
    }

    private static JsonObject reportShare(State.Project p) {
        return J.o("is_result_shared_pw", J.s(p.reportShare, "is_result_shared_pw") == null ? "0" : J.s(p.reportShare, "is_result_shared_pw"),
                "result_shared_pw", J.s(p.reportShare, "result_shared_pw") == null ? "" : J.s(p.reportShare, "result_shared_pw"),
                "result_data_type", J.s(p.reportShare, "result_data_type") == null ? "all" : J.s(p.reportShare, "result_data_type"));
    }

    // ---------------------------------------------------------------- ranking and correct rates

    private static String sortText(int type) {
        return type == 2 ? "按分数从高到低，同分按提交时间" : "按分数从高到低";
    }

    private JsonObject rank(State.Project p) {
        if (p.assessRank == null) return J.o("is_set", false, "sort_type", 1, "sort_type_text", sortText(1), "share_url", "");
        JsonObject out = p.assessRank.deepCopy();
        out.addProperty("is_set", true);
        out.addProperty("id", p.id);
        out.addProperty("sort_type_text", sortText(J.n(out, "sort_type", 1)));
        for (String[] k : new String[][]{{"name_qid", "name_question"}, {"id_qid", "id_question"}}) {
            JsonObject q = question(p, J.s(out, k[0]));
            if (q != null) out.add(k[1], J.o("qid", J.s(q, "question_id"), "title", J.s(q, "title"), "key", J.s(q, "cid"), "option_list", SettingRoutes.options(q)));
        }
        out.addProperty("share_url", "/m/assess_rank/" + p.shortId + "/");
        return out;
    }

    private Object rankList(Req r) {
        State.Project p = reportable(r, need(r, "project_id"));
        if (p.assessRank == null) throw fail(Codes.BAD_REQUEST, "请先设置成绩排行");
        List<State.Answer> list = new ArrayList<>(p.answers);
        Comparator<State.Answer> cmp = Comparator.comparingDouble((State.Answer a) -> -a.score);
        if (J.n(p.assessRank, "sort_type", 1) == 2) cmp = cmp.thenComparingLong(a -> a.submitted);
        list.sort(cmp);
        double max = 0, min = list.isEmpty() ? 0 : Double.MAX_VALUE, sum = 0;
        for (State.Answer a : list) {
            max = Math.max(max, a.score);
            min = Math.min(min, a.score);
            sum += a.score;
        }
        int page = r.i("page", 1), size = r.i("page_size", 50);
        JsonArray rows = new JsonArray();
        int order = (page - 1) * size + 1;
        String nameQ = J.s(p.assessRank, "name_qid");
        for (State.Answer a : J.page(list, page, size)) {
            String name = a.values.get(nameQ);
            rows.add(J.o("order", order++, "name", name == null || name.isEmpty() ? "匿名" : name, "score", String.valueOf(a.score),
                    "time", State.time(a.submitted)));
        }
        return J.ok(J.o("max_score", max, "min_score", min, "average_score", list.isEmpty() ? 0 : sum / list.size(),
                "project", J.o("title", p.title), "total_page", J.pages(list.size(), size), "total_count", list.size(), "data_list", rows));
    }

    private static boolean scored(JsonObject q) {
        for (JsonElement o : q.getAsJsonArray("option_list")) if (correct(o.getAsJsonObject())) return true;
        return false;
    }

    private static double rate(State.Project p, JsonObject q) {
        if (p.answers.isEmpty()) return 0;
        int right = 0;
        List<String> correctIds = new ArrayList<>();
        for (JsonElement o : q.getAsJsonArray("option_list")) if (correct(o.getAsJsonObject())) correctIds.add(J.s(o.getAsJsonObject(), "id"));
        for (State.Answer a : p.answers) {
            String v = a.values.get(J.s(q, "question_id"));
            if (v != null && new java.util.HashSet<>(java.util.Arrays.asList(v.split(","))).equals(new java.util.HashSet<>(correctIds))) right++;
        }
        return right * 100.0 / p.answers.size();
    }

    private List<JsonObject> accuracy(State.Project p, String sort) {
        List<JsonObject> rows = new ArrayList<>();
        // show_seq: whether question numbers show (the project's setting); rate "-1" before any answer.
        String showSeq = p.settings.has("show_seq") ? J.s(p.settings, "show_seq") : "on";
        for (JsonObject q : p.questions()) {
            if (!scored(q)) continue;
            rows.add(J.o("qid", J.s(q, "question_id"), "question_cid", J.s(q, "cid"), "title", J.s(q, "title"), "show_seq", showSeq,
                    "rate", p.answers.isEmpty() ? "-1" : String.format("%.2f", rate(p, q)), "_rate", rate(p, q)));
        }
        if ("desc".equals(sort)) rows.sort(Comparator.comparingDouble(o -> -o.get("_rate").getAsDouble()));
        else if ("asc".equals(sort)) rows.sort(Comparator.comparingDouble(o -> o.get("_rate").getAsDouble()));
        for (JsonObject o : rows) o.remove("_rate");
        return rows;
    }

    private Object accuracyDetail(Req r) {
        State.Project p = reportable(r, need(r, "project_id"));
        List<JsonObject> scoredQs = new ArrayList<>();
        for (JsonObject q : p.questions()) if (scored(q)) scoredQs.add(q);
        int i = 0;
        while (i < scoredQs.size() && !need(r, "qid").equals(J.s(scoredQs.get(i), "question_id"))) i++;
        if (i == scoredQs.size()) throw fail(Codes.NOT_FOUND, "题目不存在");
        JsonObject q = scoredQs.get(i);
        JsonObject optionRates = new JsonObject();
        for (JsonElement o : q.getAsJsonArray("option_list")) {
            String id = J.s(o.getAsJsonObject(), "id");
            int count = 0;
            for (State.Answer a : p.answers) {
                String v = a.values.get(J.s(q, "question_id"));
                if (v != null && java.util.Arrays.asList(v.split(",")).contains(id)) count++;
            }
            optionRates.addProperty(id, p.answers.isEmpty() ? "-1" : String.format("%.2f", count * 100.0 / p.answers.size()));
        }
        // Rates are plain numbers, which the app shows with "%" ("-1" before any answer).
        JsonObject data = J.o("accuracy", p.answers.isEmpty() ? "-1" : String.format("%.2f", rate(p, q)), "cid", J.s(q, "cid"), "raw_title", J.s(q, "title"),
                "prev_qid", i > 0 ? J.s(scoredQs.get(i - 1), "question_id") : "", "next_qid", i + 1 < scoredQs.size() ? J.s(scoredQs.get(i + 1), "question_id") : "",
                "rspd_count", p.answers.size(), "option_list", q.get("option_list"), "question_type_num", J.n(q, "question_type", 2),
                "option_accuracy", optionRates, "custom_attr", SettingRoutes.attr(q), "base_data", new JsonArray(), "open_data", new JsonArray());
        JsonObject answer = J.ok(J.a(data));
        answer.addProperty("page", r.i("blank_page", 1));
        answer.addProperty("page_count", 1);
        return answer;
    }

    // ---------------------------------------------------------------- score queries

    private static JsonObject setting(State.Project p, String id) {
        for (JsonObject s : p.querySettings) if (id.equals(J.s(s, "id"))) return s;
        throw fail(Codes.NOT_FOUND, "查询设置不存在");
    }

    private JsonObject querySetting(Req r, JsonObject s) {
        String title = need(r, "title");
        if (title.length() > 50) throw fail(Codes.BAD_REQUEST, "标题不能超过50个字");
        JsonElement options = r.json("query_options");
        if (options == null || !options.isJsonArray() || options.getAsJsonArray().size() == 0) throw fail(Codes.BAD_REQUEST, "请至少选择一个查询条件");
        if ("1".equals(r.p("access_type")) && r.p("access_code", "").isEmpty()) throw fail(Codes.BAD_REQUEST, "请设置查询密码");
        s.addProperty("title", title);
        s.addProperty("description", r.p("description", ""));
        s.addProperty("query_type", r.i("query_type", 1));
        s.addProperty("access_type", r.i("access_type", 0));
        s.addProperty("access_code", r.p("access_code", ""));
        s.addProperty("valid_duration", r.i("valid_duration", 0));
        s.addProperty("start_time", r.p("start_time", ""));
        s.addProperty("end_time", r.p("end_time", ""));
        s.add("query_options", options);
        s.add("query_condition", options);
        for (String k : new String[]{"query_result", "privacy_protect"}) {
            JsonElement e = r.json(k);
            s.add(k, e != null && e.isJsonArray() ? e : new JsonArray());
        }
        return s;
    }
}
