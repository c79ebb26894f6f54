package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the survey service: creating projects: blank, from a template or a copy,
 * from imported text or a Word file, and from the AI helper (stream, chat, result, import).
 */
class CreateRoutes extends Routes {

    static final int FREE_PROJECT_LIMIT = 50;
    static final int FREE_QUESTION_LIMIT = 100;
    static final int OPTION_LIMIT = 100;
    private static final long COPY_MS = 1000;
    private static final long AI_MS = 1500;

    CreateRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/edit/api/verify/", r -> {
            String vvv = State.md5("vvv" + r.user.id + State.now() + state.nextId());
            r.user.flags.put("vvv", vvv);
            return J.ok(J.o("vvv", vvv, "s_code", 200, "vvcode", state.owned(r.user).size(), "s_func_id", 0));
        });
        server.user("POST", "/edit/api/create/", this::createBlank);
        server.user("POST", "/app_api/edit/copy_project/", this::copy);
        server.user("GET", "/edit/api/get_copy_project_status/{PID}/", r -> {
            State.Job job = state.jobs.get("copy:" + r.user.id + ":" + r.var("PID"));
            if (job == null) throw fail(Codes.NOT_FOUND, "没有正在复制的项目");
            return J.ok(J.o("copy_status", State.now() < job.readyAt ? "copy_progress" : "", "project_id", job.projectId));
        });

        server.user("POST", "/app_api/edit/textproject/", this::importText);
        server.user("GET", "/app_api/edit/textproject/", r -> importResult(r, "import:" + need(r, "fingerprint")));
        server.user("POST", "/edit/api/textproject/", this::importText);
        server.user("GET", "/edit/api/textproject/", r -> {
            JsonObject res = importResult(r, "import:" + need(r, "fingerprint"));
            JsonObject data = res.getAsJsonObject("data");
            if (!data.get("created").getAsBoolean()) data.addProperty("project_id", "");
            return res;
        });
        server.user("POST", "/app_api/edit/textproject/docx/", this::docx);

        server.open("POST", "/ai/api/stream/create_template/", this::aiStream);
        server.user("POST", "/ai/api/create_chat", r -> {
            String content = r.p("content", "").trim();
            State.Job job = new State.Job();
            job.id = state.oid();
            job.accountId = r.user.id;
            job.kind = "ai";
            job.readyAt = State.now() + AI_MS;
            job.extra = J.o("content", content);
            state.jobs.put("ai:" + job.id, job);
            return J.ok(J.o("result_id", job.id, "valid_action", !content.isEmpty()));
        });
        server.user("GET", "/ai/api/result", r -> {
            State.Job job = state.jobs.get("ai:" + need(r, "result_id"));
            if (job == null || !job.accountId.equals(r.user.id)) throw fail(Codes.NOT_FOUND, "生成任务不存在");
            if (State.now() < job.readyAt) return J.ok(J.o("status", 0, "message", "生成中"));
            String content = requirementOf(J.s(job.extra, "content"));
            if (content.length() < 2) return J.ok(J.o("status", 2, "message", "描述太短，请写得更具体一些"));
            return J.ok(J.o("status", 1, "message", "", "result", aiResult(content)));
        });
    }

    // ---------------------------------------------------------------- limits

    void checkLimits(State.Account a, int questions, int maxOptions) {
        boolean free = "free".equals(a.packageVersion);
        if (free && state.owned(a).size() >= FREE_PROJECT_LIMIT) throw fail(Codes.PROJECT_COUNT_LIMITED, "项目数量已达上限");
        if (free && questions > FREE_QUESTION_LIMIT) throw fail(Codes.QUESTION_COUNT_MAX, "题目数量超过上限");
        if (maxOptions > OPTION_LIMIT) throw fail(Codes.TP_TOO_MANY_OPTION, "选项数量超过上限");
    }

    private State.Project newProject(Req r, String title, String scene) {
        State.Project p = state.newProject(r.user, title, scene);
        String fid = r.p("folder_id", "");
        if (!fid.isEmpty() && !"null".equals(fid)) {
            State.Folder f = state.folder(r.user, fid);
            p.folderId = f.id;
        }
        State.Enterprise e = state.currentEnterprise(r.user);
        if (e != null) p.entId = e.id;
        return p;
    }

    // ---------------------------------------------------------------- blank and copy

    private Object createBlank(Req r) {
        if (r.has("vvv")) {
            if (!r.p("vvv").equals(r.user.flags.get("vvv"))) throw fail(Codes.BAD_REQUEST, "请求已过期，请重试");
            if (r.i("vvcode", -1) != state.owned(r.user).size()) throw fail(Codes.BAD_REQUEST, "请求已过期，请重试");
            r.user.flags.remove("vvv");
        }
        checkLimits(r.user, 0, 0);
        String scene = "survey";
        JsonObject byFunc = catalog.find("scenes", "p_func_id", r.p("project_func"));
        if (byFunc != null) scene = J.s(byFunc, "name_en");
        else if (catalog.sceneByCode(r.p("scene_type")) != null) scene = r.p("scene_type");
        else {
            JsonObject byType = catalog.find("scenes", "p_type", r.p("p_type"));
            if (byType != null) scene = J.s(byType, "name_en");
        }
        State.Project p = newProject(r, r.p("title", "未命名项目"), scene);
        p.beginDesc = r.p("begin_desc", p.beginDesc);
        p.createType = "blank";
        for (String seed : new String[]{"vote_info", "goods_info"}) {
            JsonElement e = r.json(seed);
            if (e != null && e.isJsonObject()) seedQuestions(p, e.getAsJsonObject());
        }
        return J.ok(J.o("project_id", p.id, "short_id", p.shortId, "scene_type", p.sceneType,
                "stat_data", J.o("project_id", p.id, "project_scene", sceneNumber(p.sceneType), "project_origin", "blank")));
    }

    /** Adds the questions of a create-time seed ({question, option, page} keyed by fake ids). */
    private void seedQuestions(State.Project p, JsonObject seed) {
        JsonObject questions = seed.getAsJsonObject("question");
        JsonObject options = seed.has("option") ? seed.getAsJsonObject("option") : new JsonObject();
        if (questions == null) return;
        for (String key : questions.keySet()) {
            JsonObject q = questions.getAsJsonObject(key);
            List<String> opts = new ArrayList<>();
            for (String ok : options.keySet()) {
                JsonObject o = options.getAsJsonObject(ok);
                if (key.equals(J.s(o, "question_id"))) opts.add(J.s(o, "title"));
            }
            JsonObject attr = q.has("custom_attr") && q.get("custom_attr").isJsonObject() ? q.getAsJsonObject("custom_attr") : null;
            state.addQuestion(p, p.pages.get(0), J.n(q, "question_type", 2), J.s(q, "title"), opts, attr);
        }
    }

    String sceneNumber(String code) {
        JsonObject s = catalog.sceneByCode(code);
        return s == null ? "1" : String.valueOf(J.n(s, "scene_type", 1));
    }

    private Object copy(Req r) {
        String source = need(r, "project_id");
        JsonObject lib = catalog.template(source);
        if (lib == null && r.has("from_lib_id")) lib = catalog.template(r.p("from_lib_id"));
        State.Project p;
        String origin;
        if (lib != null && (source.equals(J.s(lib, "project_id")) || source.equals(J.s(lib, "id")))) {
            List<JsonObject> qs = HomeRoutes.list(lib.getAsJsonArray("questions"));
            int maxOptions = 0;
            for (JsonObject q : qs) maxOptions = Math.max(maxOptions, q.getAsJsonArray("options").size());
            checkLimits(r.user, qs.size(), maxOptions);
            p = newProject(r, r.p("title", J.s(lib, "title")), J.s(lib, "scene"));
            p.beginDesc = J.s(lib, "begin_desc");
            p.fromLibId = J.s(lib, "id");
            for (JsonObject q : qs) {
                List<String> opts = new ArrayList<>();
                for (JsonElement o : q.getAsJsonArray("options")) opts.add(o.getAsString());
                JsonObject built = state.addQuestion(p, p.pages.get(0), J.n(q, "type", 2), J.s(q, "title"), opts, null);
                if (q.has("answer")) {
                    JsonArray options = built.getAsJsonArray("option_list");
                    for (JsonElement i : q.getAsJsonArray("answer")) {
                        options.get(i.getAsInt()).getAsJsonObject().add("custom_attr", J.o("is_correct", "1", "score", 5));
                    }
                }
            }
            origin = "template";
        } else {
            State.Project from = state.visible(r.user, source);
            int maxOptions = 0;
            for (JsonObject q : from.questions()) maxOptions = Math.max(maxOptions, q.getAsJsonArray("option_list").size());
            checkLimits(r.user, from.questions().size(), maxOptions);
            p = newProject(r, r.p("title", from.title + "_复制"), from.sceneType);
            p.beginDesc = from.beginDesc;
            p.endDesc = from.endDesc;
            p.pages.clear();
            for (State.Page fromPage : from.pages) {
                State.Page page = new State.Page();
                page.id = state.oid();
                p.pages.add(page);
                for (JsonObject q : fromPage.questions) {
                    List<String> opts = new ArrayList<>();
                    for (JsonElement o : q.getAsJsonArray("option_list")) opts.add(J.s(o.getAsJsonObject(), "title"));
                    JsonElement attr = q.get("custom_attr");
                    state.addQuestion(p, page, J.n(q, "question_type", 2), J.s(q, "title"), opts,
                            attr != null && attr.isJsonObject() ? attr.getAsJsonObject().deepCopy() : null);
                }
            }
            for (String k : from.settings.keySet()) p.settings.add(k, from.settings.get(k).deepCopy());
            origin = "copy";
        }
        if ("appraise".equals(p.sceneType) || "video".equals(p.sceneType)) {
            p.createType = origin;
            throw fail(Codes.TEMPLATE_COPY_360, "该类型项目已创建，请在电脑端编辑");
        }
        p.createType = origin;
        State.Job job = new State.Job();
        job.id = source;
        job.accountId = r.user.id;
        job.projectId = p.id;
        job.readyAt = State.now() + COPY_MS;
        state.jobs.put("copy:" + r.user.id + ":" + source, job);
        return J.ok(J.o("old_project_id", source, "copy_status", "copy_progress", "project_id", p.id, "ptype", p.pType,
                "scene_type", p.sceneType, "stat_data", J.o("project_id", p.id, "project_scene", sceneNumber(p.sceneType),
                        "project_origin", origin)));
    }

    // ---------------------------------------------------------------- text import

    private static final String[][] TYPES = {
            {"QUESTION_TYPE_SINGLE", "2"}, {"QUESTION_TYPE_MULTIPLE", "3"}, {"QUESTION_TYPE_BLANK", "6"},
            {"QUESTION_TYPE_MULTIPLE_BLANK", "6"}, {"QUESTION_TYPE_DESC", "70"}, {"QUESTION_TYPE_SCORE", "50"},
            {"QUESTION_TYPE_ORDER", "60"}, {"QUESTION_TYPE_MATRIX", "4"}};

    static int typeOf(String enName) {
        if (enName == null) return 2;
        for (String[] t : TYPES) if (t[0].equalsIgnoreCase(enName)) return Integer.parseInt(t[1]);
        try {
            return Integer.parseInt(enName);
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    /** Adds the questions of an import payload (ImportProjectBean / AIImportProject JSON). */
    void importQuestions(State.Project p, JsonObject json) {
        JsonArray list = json.has("question_list") && json.get("question_list").isJsonArray() ? json.getAsJsonArray("question_list") : new JsonArray();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject q = e.getAsJsonObject();
            String en = J.s(q, "en_name");
            if (en == null) en = J.s(q, "questionType");
            if (en == null) en = J.s(q, "question_type");
            List<String> opts = new ArrayList<>();
            JsonElement ol = q.has("option_list") ? q.get("option_list") : q.get("options");
            if (ol != null && ol.isJsonArray()) {
                for (JsonElement o : ol.getAsJsonArray()) opts.add(o.isJsonObject() ? J.s(o.getAsJsonObject(), "title") : o.getAsString());
            }
            JsonObject attr = q.has("custom_attr") && q.get("custom_attr").isJsonObject() ? q.getAsJsonObject("custom_attr").deepCopy() : null;
            if ("QUESTION_TYPE_MULTIPLE_BLANK".equals(en)) {
                if (attr == null) attr = new JsonObject();
                if (!attr.has("disp_type")) attr.addProperty("disp_type", "multiple_blank");
            }
            String title = J.s(q, "title");
            state.addQuestion(p, p.pages.get(p.pages.size() - 1), typeOf(en), title == null ? "" : title, opts, attr);
        }
    }

    private Object importText(Req r) {
        JsonElement e = r.json("project_json");
        if (e == null || !e.isJsonObject()) throw fail(Codes.BAD_REQUEST, "导入内容格式错误");
        JsonObject json = e.getAsJsonObject();
        JsonArray qs = json.has("question_list") && json.get("question_list").isJsonArray() ? json.getAsJsonArray("question_list") : new JsonArray();
        State.Project p;
        String origin;
        if (r.has("project_id") && !r.p("project_id").isEmpty()) {
            p = state.visible(r.user, r.p("project_id"));
            if (!CoworkRoutes.may(state, p, r.user, 1)) throw fail(Codes.PROJECT_OWNER_NOT_MATCHED, "没有编辑该项目的权限");
            if (p.questions().size() + qs.size() > FREE_QUESTION_LIMIT && "free".equals(r.user.packageVersion)) {
                throw fail(Codes.QUESTION_COUNT_MAX, "题目数量超过上限");
            }
            origin = "question_import";
        } else {
            checkLimits(r.user, qs.size(), 0);
            String title = r.p("title", J.s(json, "title"));
            String scene = "survey";
            JsonObject byType = catalog.find("scenes", "p_type", r.p("p_type", String.valueOf(J.n(json, "p_type", 1))));
            if (byType != null && r.has("p_type")) scene = J.s(byType, "name_en");
            p = newProject(r, title == null || title.isEmpty() ? "导入的项目" : title, scene);
            String welcome = J.s(json, "welcome");
            if (welcome != null) p.beginDesc = welcome;
            origin = r.path.startsWith("/edit/api") ? "ai" : "import";
            p.createType = origin;
        }
        importQuestions(p, json);
        String fingerprint = State.md5("import" + p.id + State.now() + state.nextId());
        State.Job job = new State.Job();
        job.id = fingerprint;
        job.accountId = r.user.id;
        job.projectId = p.id;
        job.readyAt = State.now() + 300;
        job.kind = origin;
        state.jobs.put("import:" + fingerprint, job);
        return J.ok(J.o("fingerprint", fingerprint));
    }

    private JsonObject importResult(Req r, String key) {
        State.Job job = state.jobs.get(key);
        if (job == null || !job.accountId.equals(r.user.id)) throw fail(Codes.NOT_FOUND, "导入任务不存在");
        State.Project p = state.projects.get(job.projectId);
        boolean created = State.now() >= job.readyAt && p != null;
        return J.ok(J.o("created", created, "project_id", p == null ? "" : p.id, "scene_type", p == null ? "" : p.sceneType,
                "ptype", p == null ? 0 : Integer.parseInt(p.pType),
                "stat_data", J.o("project_id", p == null ? "" : p.id, "project_scene", p == null ? "" : sceneNumber(p.sceneType),
                        "project_origin", job.kind)));
    }

    /** The text of a .docx: one line per paragraph. */
    private Object docx(Req r) {
        Req.Part part = r.files.get("docx");
        if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
        if (part == null) throw fail(Codes.BAD_REQUEST, "请上传 Word 文件");
        String xml = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(part.data))) {
            for (ZipEntry en; (en = zip.getNextEntry()) != null; ) {
                if ("word/document.xml".equals(en.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = zip.read(buf)) > 0; ) out.write(buf, 0, n);
                    xml = out.toString(StandardCharsets.UTF_8.name());
                }
            }
        } catch (Exception e) {
            throw fail(Codes.BAD_REQUEST, "无法读取 Word 文件");
        }
        if (xml == null) throw fail(Codes.BAD_REQUEST, "只支持 .docx 格式的 Word 文件");
        StringBuilder text = new StringBuilder();
        Matcher para = Pattern.compile("<w:p[ >].*?</w:p>", Pattern.DOTALL).matcher(xml);
        while (para.find()) {
            Matcher t = Pattern.compile("<w:t(?: [^>]*)?>(.*?)</w:t>", Pattern.DOTALL).matcher(para.group());
            StringBuilder line = new StringBuilder();
            while (t.find()) line.append(t.group(1));
            String s = line.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
            if (text.length() > 0) text.append('\n');
            text.append(s);
        }
        state.files.put("docx/" + state.nextId() + "/" + part.fileName, part.data);
        return J.ok(J.o("content", text.toString().trim()));
    }

    // ---------------------------------------------------------------- AI

    /** Templates matching the requirement, best first (all when none match). */
    private List<JsonObject> related(String requirement) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject t : catalog.list("templates")) {
            String hay = J.s(t, "title") + t.get("labels") + J.s(t, "industry");
            for (int i = 0; i + 2 <= requirement.length(); i++) {
                if (hay.contains(requirement.substring(i, i + 2))) {
                    hits.add(t);
                    break;
                }
            }
        }
        if (hits.isEmpty()) hits = catalog.filter("templates", t -> "survey".equals(J.s(t, "scene")));
        return hits;
    }

    /** What a chat text asks for: the requirement quoted in the AI's streamed answer, else its first line. */
    static String requirementOf(String content) {
        Matcher quoted = Pattern.compile("“([^”]+)”").matcher(content);
        return quoted.find() ? quoted.group(1).trim() : content.split("\n")[0].trim();
    }

    private JsonObject aiResult(String requirement) {
        String title = requirement.matches(".*(问卷|调查|表|考试|投票)$") ? requirement : requirement + "调查问卷";
        JsonArray questions = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        int id = 1;
        for (JsonObject t : related(requirement)) {
            for (JsonObject q : HomeRoutes.list(t.getAsJsonArray("questions"))) {
                if (questions.size() >= 8 || !seen.add(J.s(q, "title"))) continue;
                int type = J.n(q, "type", 2);
                String aiType = type == 3 ? "Checkboxes" : type == 6 ? "Text" : type == 50 ? "Rating" : "Multiple_Choice";
                questions.add(J.o("question_id", id++, "question_content", J.s(q, "title"), "question_type", aiType, "options", q.get("options")));
            }
        }
        return J.o("title", title, "welcome_message", "您好，感谢您参与本次关于“" + requirement + "”的调查。", "questions", questions);
    }

    /** A server-sent event stream: the AI's answer in pieces, then done. */
    private Object aiStream(Req r) {
        String requirement = r.p("requirement", "").trim();
        StringBuilder body = new StringBuilder();
        if (requirement.isEmpty()) {
            body.append("data: ").append(J.o("event", "error", "content", "请输入你的需求")).append("\n\n");
        } else {
            List<String> parts = new ArrayList<>();
            parts.add("根据“" + requirement + "”，推荐以下题目：");
            int n = 1;
            for (JsonElement q : aiResult(requirement).getAsJsonArray("questions")) {
                parts.add("\n" + n++ + ". " + J.s(q.getAsJsonObject(), "question_content"));
            }
            for (String part : parts) body.append("data: ").append(J.o("event", "loading", "content", part)).append("\n\n");
            body.append("data: ").append(J.o("event", "done", "content", "")).append("\n\n");
        }
        return new StandInServer.Reply(200, "text/event-stream; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
