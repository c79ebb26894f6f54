package survey.standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the survey service: sharing: share card settings, poster colour, QR
 * codes (drawn by QrCode), project share info, sample-service orders, sales clues.
 */
class ShareRoutes extends Routes {

    private static final String[] POSTER_COLORS = {"blue", "red", "orange", "yellow", "green", "gray", "white"};
    private static final String[] SHARE_KEYS = {"share_title", "share_desc", "button_name", "nickname", "profile", "bg_pic", "custom_pic", "show_creator"};

    ShareRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/project/api/info2/{PID}", r -> {
            State.Project p = state.visible(r.user, r.var("PID"));
            state.settle(p);
            long left = 0;
            int type = 0;
            if (p.status == 99) {
                type = p.reviewPushed > 0 ? 2 : 1;
                long end = p.reviewPushed > 0 ? p.reviewPushed + state.reviewManualMs : p.reviewStarted + state.reviewMachineMs;
                left = Math.max(0, (end - State.now()) / 1000);
            }
            String url = surveyUrl(r, p);
            return J.ok(J.o("intelligent_qrcode", 0, "qrcode_bg_color", p.qrcodeBg, "share_title", share(p).get("share_title"),
                    "short_id", p.shortId, "title", p.title, "survey_url", url, "wx_qrcode_url", qr(r, url),
                    "bg_pic", share(p).get("bg_pic"), "begin_desc", p.beginDesc, "can_be_edited", CoworkRoutes.may(state, p, r.user, 1),
                    "creator_id", p.ownerId, "count_down_type", type, "count_down_seconds", left, "status", p.status));
        });
        server.user("GET", "/project/api/share_appearance/setting/{PID}/", r -> J.ok(share(state.visible(r.user, r.var("PID")))));
        server.user("POST", "/project/api/share_appearance/setting/{PID}/", r -> {
            State.Project p = state.visible(r.user, r.var("PID"));
            if (!CoworkRoutes.may(state, p, r.user, 2)) throw fail(Codes.PROJECT_OWNER_NOT_MATCHED, "没有修改分享设置的权限");
            String title = r.p("share_title");
            if (title != null && title.length() > 50) throw fail(Codes.BAD_REQUEST, "分享标题不能超过50个字");
            String button = r.p("button_name");
            if (button != null && button.length() > 8) throw fail(Codes.BAD_REQUEST, "按钮文字不能超过8个字");
            for (String k : SHARE_KEYS) if (r.has(k)) p.share.addProperty(k, r.p(k));
            return J.ok(share(p));
        });
        server.user("POST", "/api/edit/project/update_settings/{PID}", r -> {
            State.Project p = state.visible(r.user, r.var("PID"));
            // The poster background is one of the app's colour names (QRItem).
            String color = need(r, "qrcode_bg_color");
            if (!java.util.Arrays.asList(POSTER_COLORS).contains(color)) throw fail(Codes.BAD_REQUEST, "颜色格式不正确");
            p.qrcodeBg = color;
            return J.ok(J.o("qrcode_bg_color", p.qrcodeBg));
        });
        server.open("GET", "/app_api/get_rspd_qrcode/", r -> {
            String target = need(r, "survey_url");
            if (!target.startsWith("http")) target = r.base + "/s/" + target + "/";
            return J.ok(J.o("qrcode_link", qr(r, target) + (r.has("without_logo") ? "&without_logo=1" : "") + "&sy=" + r.p("sy", "1")));
        });
        server.open("GET", "/standin/qrcode", r -> {
            String text = need(r, "text");
            return new StandInServer.Reply(200, "image/png", QrCode.png(text, 8));
        });
        server.user("GET", "/pconvert/api/get_finish_count/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            return J.ok(J.o("finish_count", p.answers.size(), "has_pconvert", "1".equals(J.s(p.settings, "sample_order"))));
        });
        server.user("POST", "/api/cms_pay_clue/pay_clue/create/", r -> {
            state.events.add(J.o("kind", "clue", "user", r.user.id, "resource", need(r, "clue_resource"), "tags", r.p("clue_tag_list", "")));
            return J.ok();
        });
    }

    static String surveyUrl(Req r, State.Project p) {
        return r.base + "/s/" + p.shortId + "/";
    }

    static String qr(Req r, String text) {
        return r.base + "/standin/qrcode?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private JsonObject share(State.Project p) {
        State.Account owner = state.accounts.get(p.ownerId);
        JsonObject s = p.share;
        return J.o("share_title", s.has("share_title") ? J.s(s, "share_title") : p.title,
                "share_desc", s.has("share_desc") ? J.s(s, "share_desc") : (p.beginDesc.isEmpty() ? "邀请你参与本次调查" : p.beginDesc),
                "button_name", s.has("button_name") ? J.s(s, "button_name") : "开始填写",
                "nickname", s.has("nickname") ? J.s(s, "nickname") : owner == null ? "" : owner.nickname,
                "profile", s.has("profile") ? J.s(s, "profile") : owner == null ? "" : owner.portrait,
                "bg_pic", s.has("bg_pic") ? J.s(s, "bg_pic") : "",
                "custom_pic", s.has("custom_pic") ? J.s(s, "custom_pic") : "",
                "show_creator", !s.has("show_creator") || !"0".equals(J.s(s, "show_creator")));
    }
}
