package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the survey service: project settings: answer limits and switches,
 * question-number display, random and shuffled order, score list, rank list, WeChat alerts.
 */
class SettingRoutes extends Routes {

    /** Switches the app sends as 1/0 and reads back as "on"/"off" (answer key → setting key). */
    private static final String[][] ON_OFF = {{"get_weixinuserinfo_btn", "force_get_weixinuserinfo_btn"},
            {"is_weixin_rspd_only", "is_weixin_rspd_only"}, {"limit_per_pc", "limit_per_pc"}, {"show_seq", "show_seq"},
            {"show_share_result", "show_share_result"}, {"wx_unique_limit", "wx_unique_limit"}};
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList("appkey", "web_site", "timestamp", "app_version",
            "signature", "project_id", "setting_type", "setting_info_data", "oid"));

    SettingRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/app_api/anslimset/", r -> J.ok(settings(state.visible(r.user, need(r, "project_id")))));
        server.user("POST", "/app_api/anslimset/", this::save);
        server.user("GET", "/app_api/project/random_disrupt_setting/", this::orderSetting);
        server.user("POST", "/app_api/edit/show_seq/batch/", r -> {
            State.Project p = editable(r);
            Set<String> hidden = new HashSet<>(HomeRoutes.ids(r.p("qid_list", "")));
            for (JsonObject q : p.questions()) {
                JsonObject attr = attr(q);
                attr.addProperty("show_seq", hidden.contains(J.s(q, "question_id")) ? "off" : "on");
            }
            p.updated = State.now();
            return J.ok(J.o("hidden_count", hidden.size()));
        });
        server.user("GET", "/app_api/project/transcript/basic/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            JsonArray list = new JsonArray();
            for (JsonObject q : p.questions()) {
                if (J.n(q, "question_type", 0) != 6) continue;
                list.add(J.o("qid", J.s(q, "question_id"), "title", J.s(q, "title"), "key", J.s(q, "cid"), "option_list", options(q)));
            }
            return J.ok(J.o("data_list", list));
        });
        server.user("GET", "/app_api/project/rank_list/basic/", r -> {
            state.visible(r.user, need(r, "project_id"));
            return J.ok(J.o("sort_info", J.a(J.o("type_key", "score_desc", "title", "按分数从高到低"),
                    J.o("type_key", "time_asc", "title", "按提交时间从早到晚"), J.o("type_key", "score_time", "title", "分数优先，用时少者靠前")),
                    "duplicate_type_info", J.a(J.o("type_key", "first", "title", "保留第一次提交"), J.o("type_key", "best", "title", "保留最高分"))));
        });
        server.user("GET", "/project/api/rank_title_list/{PID}/", r -> {
            State.Project p = state.visible(r.user, r.var("PID"));
            JsonArray list = new JsonArray();
            for (JsonObject q : p.questions()) {
                if (J.n(q, "question_type", 0) != 6 && !"duplicate_filter".equals(r.p("disp_type"))) continue;
                list.add(J.o("question_id", J.s(q, "question_id"), "option_id", "", "title", J.s(q, "title")));
            }
            return J.ok(J.o("question_title_list", list));
        });
        server.user("POST", "/project/api/wechat_remind_setting/{PID}/", r -> {
            State.Project p = state.own(r.user, r.var("PID"));
            for (String k : new String[]{"is_note_me", "rate_notify", "night_notify", "notify_others_type"}) {
                if (r.has(k)) p.wxAlert.addProperty(k, r.p(k));
            }
            if ("on".equals(r.p("is_note_me")) && !r.user.third.containsKey("weixin")) {
                throw fail(Codes.BAD_REQUEST, "请先绑定微信并关注公众号");
            }
            return J.ok(alert(p));
        });
        server.user("GET", "/member/api/check_wechat_or_subscribe_bind_status/", r -> J.ok(subscribe(r)));
        server.user("GET", "/member/api/polling_check_subscribe_bind_status/", r -> J.ok(subscribe(r)));
        // Stand-in only: the user follows (or leaves) the official account from the QR code.
        server.user("POST", "/standin/wx_subscribe", r -> {
            r.user.flags.put("wx_subscribe", r.i("subscribe", 1) == 1 ? "1" : "0");
            return J.ok(subscribe(r));
        });
    }

    private JsonObject subscribe(Req r) {
        return J.o("subscribe", "1".equals(r.user.flags.get("wx_subscribe")) ? 1 : 0,
                "bind_weixin", r.user.third.containsKey("weixin") ? 1 : 0,
                "qrcode_url", r.base + "/standin/qrcode?text=" + java.net.URLEncoder.encode(r.base + "/wx/subscribe/" + r.user.id, java.nio.charset.StandardCharsets.UTF_8));
    }

    static JsonObject attr(JsonObject q) {
        JsonElement a = q.get("custom_attr");
        if (a == null || !a.isJsonObject()) {
            a = new JsonObject();
            q.add("custom_attr", a);
        }
        return a.getAsJsonObject();
    }

    static JsonArray options(JsonObject q) {
        JsonArray out = new JsonArray();
        JsonArray opts = q.getAsJsonArray("option_list");
        if (opts != null) for (JsonElement o : opts) out.add(J.o("oid", J.s(o.getAsJsonObject(), "id"), "title", J.s(o.getAsJsonObject(), "title")));
        return out;
    }

    private State.Project editable(Req r) {
        State.Project p = state.visible(r.user, need(r, "project_id"));
        if (!CoworkRoutes.may(state, p, r.user, 1)) throw fail(Codes.PROJECT_OWNER_NOT_MATCHED, "没有修改该项目的权限");
        return p;
    }

    private static String s(JsonObject o, String k, String def) {
        String v = J.s(o, k);
        return v == null ? def : v;
    }

    JsonObject settings(State.Project p) {
        JsonObject s = p.settings;
        JsonObject out = J.o("begin_date", s(s, "begin_date", ""), "finish_date", s(s, "finish_date", ""),
                "password", s(s, "password", ""), "checkpoints", false,
                "survey_count", s(s, "survey_count", ""), "limit_freq", s(s, "limit_freq", ""), "limit_num", s(s, "limit_num", ""),
                "answer_analysis_swicth", s(s, "answer_analysis_swicth", "off"), "submit_time", s(s, "submit_time", "off"),
                "submit_time_minutes", s(s, "submit_time_minutes", ""), "one_page_one_question", s(s, "one_page_one_question", "0"),
                "forbid_wx_share", s(s, "forbid_wx_share", "off"), "exercise_mode", J.n(s, "exercise_mode", 0),
                "copy_paste", J.n(s, "copy_paste", 0), "long_idle", J.n(s, "long_idle", 0), "long_idle_time", s(s, "long_idle_time", ""),
                "show_transcript", s(s, "show_transcript", "off"), "transcript_rspd_name", s(s, "transcript_rspd_name", ""),
                "show_rank_list", s(s, "show_rank_list", "off"), "rank_list_setting", s.has("rank_list_setting") ? s.get("rank_list_setting") : null,
                "random_question_group", s(s, "random_question_group", ""),
                "leave_screen", J.n(s, "leave_screen", 0), "leave_screen_times", J.n(s, "leave_screen_times", 0),
                "vote_statistics_primary_switch", J.n(s, "vote_statistics_primary_switch", 0),
                "vote_init_amount", s.has("vote_init_amount") ? s.get("vote_init_amount") : J.o("total", 0, "today", 0),
                "vote_statistics_switch", s.has("vote_statistics_switch") ? s.get("vote_statistics_switch")
                        : J.o("player_num", 1, "total_views", 1, "today_views", 0, "vote_num", 1),
                "show_vote_rank", J.n(s, "show_vote_rank", 0));
        for (String[] k : ON_OFF) out.addProperty(k[1], s(s, k[1], "show_seq".equals(k[1]) ? "on" : "off"));
        for (String t : new String[]{"random", "disrupt"}) {
            boolean on = "1".equals(J.s(s, t + "_switch")) || "on".equals(J.s(s, t + "_switch"));
            out.addProperty(t + "_switch", on ? "on" : "off");
            out.addProperty(t + "_switch_code", orderState(p, t));
        }
        int count = 0;
        // The red-packet feature is open to every project; the app itself turns away cowork and
        // enterprise members.
        boolean onMoney = true;
        for (State.Bonus b : p.bonuses) {
            count++;
        }
        out.addProperty("is_set_lucky_money", count > 0);
        out.addProperty("is_on_lucky_money", onMoney);
        out.addProperty("lucky_money_count", count);
        for (String k : new String[]{"is_note_me", "rate_notify", "night_notify", "notify_others_type"}) out.add(k, alert(p).get(k));
        return out;
    }

    private static JsonObject alert(State.Project p) {
        return J.o("is_note_me", s(p.wxAlert, "is_note_me", "off"), "rate_notify", s(p.wxAlert, "rate_notify", "every"),
                "night_notify", s(p.wxAlert, "night_notify", "off"), "notify_others_type", s(p.wxAlert, "notify_others_type", "none"));
    }

    private Object save(Req r) {
        State.Project p = editable(r);
        if (r.has("setting_type")) return saveOrder(r, p);
        if (r.i("exercise_mode", 0) == 1) {
            for (JsonObject q : p.questions()) {
                int type = J.n(q, "question_type", 0);
                if (type != 2 && type != 3 && type != 70) {
                    throw fail(Codes.EXERCISE_ERR_QUESTION_TYPE, "练习模式只支持单选题和多选题，请先删除第" + J.s(q, "cid").substring(1) + "题");
                }
                JsonArray jumps = q.getAsJsonArray("jumpconstraint_id_list2");
                if (jumps != null && jumps.size() > 0) throw fail(Codes.EXERCISE_ERR_JUMP_ERR, "练习模式不支持跳题逻辑，请先删除跳题设置");
            }
        }
        if (r.has("password") && r.p("password").length() > 20) throw fail(Codes.BAD_REQUEST, "密码不能超过20位");
        String begin = r.p("begin_date", J.s(p.settings, "begin_date"));
        String finish = r.p("finish_date", J.s(p.settings, "finish_date"));
        if (begin != null && finish != null && !begin.isEmpty() && !finish.isEmpty() && begin.compareTo(finish) >= 0) {
            throw fail(Codes.BAD_REQUEST, "结束时间必须晚于开始时间");
        }
        for (String key : r.params.keySet()) {
            if (COMMON.contains(key)) continue;
            String value = r.p(key);
            String target = key;
            for (String[] k : ON_OFF) {
                if (k[0].equals(key) || k[1].equals(key)) {
                    target = k[1];
                    value = "1".equals(value) || "on".equals(value) || "true".equals(value) ? "on" : "off";
                }
            }
            JsonElement json = r.json(key);
            if (json != null && (json.isJsonObject() || json.isJsonArray())) p.settings.add(target, json);
            else p.settings.addProperty(target, value);
        }
        p.updated = State.now();
        return J.ok(settings(p));
    }

    // ---------------------------------------------------------------- random and shuffled order

    private JsonObject orderQuestion(JsonObject q) {
        return J.o("question_cid", J.s(q, "cid"), "question_id", J.s(q, "question_id"), "question_title", J.s(q, "title"),
                "disp_type_cn", typeName(J.n(q, "question_type", 0)), "question_score", score(q), "can_select", J.n(q, "question_type", 0) != 70);
    }

    static double score(JsonObject q) {
        double total = 0;
        JsonArray opts = q.getAsJsonArray("option_list");
        if (opts != null) {
            for (JsonElement o : opts) {
                JsonObject attr = o.getAsJsonObject().has("custom_attr") ? o.getAsJsonObject().getAsJsonObject("custom_attr") : null;
                if (attr != null && attr.has("score")) total = Math.max(total, attr.get("score").getAsDouble());
            }
        }
        return total;
    }

    static String typeName(int type) {
        switch (type) {
            case 2: return "单选题";
            case 3: return "多选题";
            case 4: case 5: return "矩阵题";
            case 6: return "填空题";
            case 50: return "评分题";
            case 60: return "排序题";
            case 70: return "描述说明";
            case 105: return "商品题";
            default: return "其他题型";
        }
    }

    private JsonObject byId(State.Project p, String qid) {
        for (JsonObject q : p.questions()) if (qid != null && qid.equals(J.s(q, "question_id"))) return q;
        return null;
    }

    private Object orderSetting(Req r) {
        State.Project p = state.visible(r.user, need(r, "project_id"));
        String type = r.p("setting_type", "1");
        JsonObject stored = p.settings.has("order_" + type) ? p.settings.getAsJsonObject("order_" + type) : new JsonObject();
        JsonArray ranges = stored.has("ranges") ? stored.getAsJsonArray("ranges") : new JsonArray();
        int on = orderState(p, "2".equals(type) ? "disrupt" : "random");
        if ("3".equals(type)) {
            JsonArray groups = new JsonArray();
            java.util.Map<Integer, JsonArray> byType = new java.util.LinkedHashMap<>();
            for (JsonObject q : p.questions()) {
                int t = J.n(q, "question_type", 0);
                if (t == 70) continue;
                byType.computeIfAbsent(t, k -> new JsonArray()).add(J.s(q, "question_id"));
            }
            for (java.util.Map.Entry<Integer, JsonArray> e : byType.entrySet()) {
                groups.add(J.o("question_ids", e.getValue(), "question_type", String.valueOf(e.getKey()), "random_num", e.getValue().size(),
                        "question_title", typeName(e.getKey())));
            }
            return J.ok(J.o("select_list", groups, "setting_list", ranges, "switch_code", on));
        }
        JsonArray select = new JsonArray();
        for (JsonObject q : p.questions()) select.add(orderQuestion(q));
        JsonArray settingList = new JsonArray();
        for (JsonElement e : ranges) {
            JsonObject range = e.getAsJsonObject();
            JsonObject start = byId(p, J.s(range, "start_question_id")), end = byId(p, J.s(range, "end_question_id"));
            if (start == null || end == null) continue;
            settingList.add(J.o("random", J.s(range, "random_num"), "start_question", orderQuestion(start), "end_question", orderQuestion(end)));
        }
        return J.ok(J.o("select_list", select, "setting_list", settingList, "switch_code", on));
    }

    private static boolean isOn(JsonObject s, String key) {
        return "1".equals(J.s(s, key)) || "on".equals(J.s(s, key));
    }

    /**
     * The state code the order screens check (QuestionStructUtil.getProjectStateString): 30030
     * without questions, 30032 / 30033 while the other order setting is on; else 1 on, 0 off.
     */
    static int orderState(State.Project p, String type) {
        if (p.questions().isEmpty()) return 30030;
        if (isOn(p.settings, ("random".equals(type) ? "disrupt" : "random") + "_switch")) return "random".equals(type) ? 30032 : 30033;
        return isOn(p.settings, type + "_switch") ? 1 : 0;
    }

    private Object saveOrder(Req r, State.Project p) {
        String type = r.p("setting_type");
        for (String t : new String[]{"random", "disrupt"}) {
            int st = "on".equals(r.p(t + "_switch")) ? orderState(p, t) : 0;
            if (st == 30030) throw fail(st, "您还没有创建题目，请编辑您的项目");
            if (st > 1) throw fail(st, "random".equals(t) ? "您已设置打乱题目顺序，暂不支持同时开启随机抽题功能！" : "您已设置随机抽题，暂不支持同时开启打乱题目顺序功能！");
        }
        if (r.has("random_switch")) {
            p.settings.addProperty("random_switch", r.p("random_switch"));
            // Random draw by question type (setting type 3) or by ranges (type 1).
            p.settings.addProperty("random_question_group", "3".equals(type) && "on".equals(r.p("random_switch")) ? "on" : "off");
        }
        if (r.has("disrupt_switch")) p.settings.addProperty("disrupt_switch", r.p("disrupt_switch"));
        JsonElement data = r.json("setting_info_data");
        if (data != null && data.isJsonArray()) {
            List<JsonObject> qs = p.questions();
            for (JsonElement e : data.getAsJsonArray()) {
                if (!e.isJsonObject() || "3".equals(type)) continue;
                JsonObject range = e.getAsJsonObject();
                int a = indexOf(qs, J.s(range, "start_question_id")), b = indexOf(qs, J.s(range, "end_question_id"));
                if (a < 0 || b < 0 || a > b) throw fail(Codes.BAD_REQUEST, "题目范围设置有误");
            }
            p.settings.add("order_" + type, J.o("ranges", data));
        } else if (r.has("setting_info_data") || (r.has("disrupt_switch") && !"1".equals(r.p("disrupt_switch")))) {
            p.settings.remove("order_" + type);
        }
        p.updated = State.now();
        return J.ok(settings(p));
    }

    private static int indexOf(List<JsonObject> qs, String qid) {
        for (int i = 0; i < qs.size(); i++) if (qid != null && qid.equals(J.s(qs.get(i), "question_id"))) return i;
        return -1;
    }
}
