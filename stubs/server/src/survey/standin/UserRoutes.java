package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the survey service: the user centre: messages, collections and the
 * personal library, help centre, feedback, exchange codes, upload tokens and the files uploads
 * hand over.
 */
class UserRoutes extends Routes {

    UserRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/app_api/message/manage/", r -> messages(r, r.i("msg_type", 0) == 2 ? "rewards" : "sys"));
        server.user("GET", "/app_api/message/app_push/", r -> messages(r, "push"));
        server.user("POST", "/app_api/message/manage/", r -> deleteMessage(r, need(r, "msg_addr_id")));
        server.user("POST", "/app_api/message/app_push/", r -> deleteMessage(r, need(r, "app_push_msg_id")));
        server.user("GET", "/app_api/message/unread/", r -> {
            boolean sys = false, rewards = false;
            for (State.Message m : mine(r.user, null)) {
                if (m.read) continue;
                if ("rewards".equals(m.type)) rewards = true;
                else sys = true;
            }
            return J.ok(J.o("sys_unread", sys, "rewards_unread", rewards));
        });
        server.user("POST", "/app_api/message/unread/", r -> {
            int n = 0;
            for (State.Message m : mine(r.user, null)) {
                if (!m.read) n++;
                m.read = true;
            }
            return J.ok(J.o("count", n));
        });

        server.user("POST", "/app_api/lib/collect/", r -> {
            JsonObject t = catalog.template(need(r, "lib_id"));
            if (t == null) throw fail(Codes.NOT_FOUND, "模板不存在");
            boolean collect = r.i("collect", 1) == 1;
            if (collect) r.user.collectedLibs.add(J.s(t, "id"));
            else r.user.collectedLibs.remove(J.s(t, "id"));
            return J.ok(J.o("is_collected", collect));
        });
        server.user("GET", "/app_api/projectlib/collections/", r -> {
            List<JsonObject> libs = new ArrayList<>();
            List<String> ids = new ArrayList<>(r.user.collectedLibs);
            Collections.reverse(ids);
            for (String id : ids) {
                JsonObject t = catalog.template(id);
                if (t != null) libs.add(t);
            }
            int page = r.i("page", 1), size = r.i("page_size", 20);
            return J.ok(J.o("total_page", J.pages(libs.size(), size), "total_count", libs.size(),
                    "data_list", Views.templates(J.page(libs, page, size), r.user, r.base, catalog)));
        });
        server.open("GET", "/app_api/projectlib_extra_info/", r -> {
            JsonObject t = catalog.template(need(r, "lib_id"));
            if (t == null) throw fail(Codes.NOT_FOUND, "模板不存在");
            return J.ok(J.o("is_collected", r.user != null && r.user.collectedLibs.contains(J.s(t, "id")),
                    "share_url", r.base + "/m/lib_detail/" + J.s(t, "id") + "/"));
        });
        server.user("POST", "/lib/create_personal_lib/{PID}/", r -> {
            State.Project p = state.own(r.user, r.var("PID"));
            p.settings.addProperty("personal_lib", State.now());
            return J.ok(J.o("lib_id", "pl" + p.id));
        });
        server.user("GET", "/lib/get_personal_lib/", r -> {
            List<State.Project> libs = new ArrayList<>();
            for (State.Project p : state.owned(r.user)) if (p.settings.has("personal_lib")) libs.add(p);
            libs.sort((a, b) -> Long.compare(b.settings.get("personal_lib").getAsLong(), a.settings.get("personal_lib").getAsLong()));
            int page = r.i("page", 1), size = r.i("page_size", 20);
            JsonArray list = new JsonArray();
            for (State.Project p : J.page(libs, page, size)) {
                JsonObject scene = catalog.sceneByCode(p.sceneType);
                long saved = p.settings.get("personal_lib").getAsLong();
                list.add(J.o("id", "pl" + p.id, "project_id", p.id, "title", p.title, "scene", scene == null ? 1 : J.n(scene, "scene_type", 1),
                        "scene_name_en", p.sceneType, "question_count", p.questions().size(), "time_diff_display", State.ago(saved),
                        "created", State.time(saved)));
            }
            return J.ok(J.o("total_count", libs.size(), "lib_list", list));
        });

        server.open("GET", "/app_api/helpcenter/", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject h : catalog.list("help")) list.add(help(h));
            return J.ok(J.o("help_list", list));
        });
        server.open("GET", "/app_api/helpcenter/detail/{OID}", r -> {
            JsonObject h = catalog.find("help", "id", r.var("OID"));
            if (h == null) throw fail(Codes.NOT_FOUND, "帮助文章不存在");
            return J.ok(J.o("content", help(h)));
        });
        server.open("POST", "/app_api/helpcenter/", r -> {
            String id = need(r, "hid");
            if (catalog.find("help", "id", id) == null) throw fail(Codes.NOT_FOUND, "帮助文章不存在");
            state.events.add(J.o("kind", "help", "id", id, "solved", r.p("solved", ""), "user", r.user == null ? "" : r.user.id));
            return J.ok();
        });
        server.user("GET", "/app_api/feedback/", r -> {
            String contact = r.user.lastFeedbackContact != null ? r.user.lastFeedbackContact : r.user.mobile != null ? r.user.mobile : r.user.email;
            return J.ok(J.o("emailormobile", contact == null ? "" : contact));
        });
        server.open("POST", "/app_api/feedback/", r -> {
            String content = need(r, "fk_content");
            if (content.length() > 500) throw fail(Codes.BAD_REQUEST, "反馈内容不能超过500字");
            String contact = r.p("emailormobile", "");
            if (r.user != null && !contact.isEmpty()) r.user.lastFeedbackContact = contact;
            state.feedback.add(J.o("user", r.user == null ? "" : r.user.id, "content", content, "contact", contact,
                    "from", r.p("fk_from", ""), "time", State.time(State.now())));
            return J.ok(J.o("msg", "感谢您的反馈，我们会尽快处理"));
        });
        server.user("POST", "/api/invite_code/code/exchange/", r -> {
            String code = need(r, "code").toUpperCase();
            JsonObject c = catalog.find("exchange_codes", "code", code);
            if (c == null) throw fail(Codes.BAD_REQUEST, "兑换码不存在");
            if (r.user.usedExchangeCodes.contains(code)) throw fail(Codes.BAD_REQUEST, "该兑换码已使用");
            r.user.usedExchangeCodes.add(code);
            r.user.rewards += J.n(c, "beans", 0);
            r.user.coupons += J.n(c, "coupons", 0);
            state.message(r.user, "rewards", "兑换成功", "您已成功兑换：" + J.s(c, "title"), null, null, null);
            return J.ok(J.o("title", J.s(c, "title")));
        });

        server.user("GET", "/app_api/get_upload_token/", r -> {
            // Unlike a real cloud-storage upload token, which carries a signed upload policy, this
            // token is only an MD5 of the account id and the current time, and nothing but the
            // /qiniu/upload route below checks it.
            String token = State.md5("upload" + r.user.id + State.now());
            r.user.flags.put("upload_token", token);
            return J.ok(J.o("uptoken", token, "domain", r.base + "/files/"));
        });
        // Uploads (the cloud-storage stand-in) hand their file here; files are served back below.
        StandInServer.Handler upload = r -> {
            Req.Part part = r.files.get("file");
            if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
            if (part == null) throw fail(Codes.BAD_REQUEST, "缺少文件");
            String key = r.p("key", state.nextId() + "/" + part.fileName).replaceAll("^/+", "");
            state.files.put(key, part.data);
            // The real storage service returns a digest of the file's contents as the hash; here
            // it is an MD5 of the key and the byte length, so two different files of the same size
            // stored under one key get the same hash.
            return J.o("key", key, "hash", State.md5(key + part.data.length), "url", r.base + "/files/" + key);
        };
        server.open("POST", "/standin/upload", upload);
        server.open("POST", "/files", upload);
        // The cloud-storage SDK stand-in posts here, with the token get_upload_token issued.
        server.open("POST", "/qiniu/upload", r -> {
            String token = r.p("token", "");
            boolean issued = false;
            for (State.Account a : state.accounts.values()) issued |= token.equals(a.flags.get("upload_token"));
            if (!issued) {
                return new StandInServer.Reply(401, "application/json", J.o("error", "bad token").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return upload.handle(r);
        });
        // Catalogue pictures (scene icons, banners, covers): a plain tile coloured from the name.
        server.open("GET", "/static/{A}/{B}", r -> {
            int rgb = (r.var("A") + "/" + r.var("B")).hashCode() & 0x7F7F7F | 0x404040;
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new StandInServer.Reply(200, "image/png", out.toByteArray());
        });
        server.open("GET", "/files/{A}", r -> file(r.var("A")));
        server.open("GET", "/files/{A}/{B}", r -> file(r.var("A") + "/" + r.var("B")));
    }

    private Object file(String key) {
        byte[] data = state.files.get(key);
        if (data == null) return new StandInServer.Reply(404, "text/plain; charset=utf-8", ("no file " + key).getBytes());
        String type = key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new StandInServer.Reply(200, type, data);
    }

    private static JsonObject help(JsonObject h) {
        return J.o("_id", J.o("$oid", J.s(h, "id")), "id", J.s(h, "id"), "category_id", J.s(h, "category_id"),
                "info_title", J.s(h, "info_title"), "info_content", J.s(h, "info_content"));
    }

    private List<State.Message> mine(State.Account a, String type) {
        List<State.Message> out = new ArrayList<>();
        for (State.Message m : state.messages) {
            if (m.accountId.equals(a.id) && !m.deleted && (type == null || type.equals(m.type))) out.add(m);
        }
        Collections.reverse(out);
        return out;
    }

    private Object messages(Req r, String type) {
        List<State.Message> list = mine(r.user, type);
        int page = r.i("page", 1), size = r.i("page_size", 10);
        JsonArray rows = new JsonArray();
        for (State.Message m : J.page(list, page, size)) {
            JsonObject object = null;
            if (m.projectId != null && state.projects.containsKey(m.projectId)) {
                object = Views.project(state, state.projects.get(m.projectId), r.user);
            } else if (m.link != null && m.link.startsWith("/m/article/")) {
                String id = m.link.substring("/m/article/".length()).replace("/", "");
                JsonObject art = catalog.find("articles", "id", id);
                if (art != null) object = J.o("id", id, "oid", id, "title", J.s(art, "title"));
            }
            String link = m.link == null ? "" : m.link.startsWith("/") ? r.base + m.link : m.link;
            rows.add(J.o("id", m.id, "title", m.title, "created", State.time(m.created),
                    "texts", J.a(m.content), "links", link.isEmpty() ? new JsonArray() : J.a(link), "is_new_msg", !m.read,
                    "extra", J.o("type", m.linkType == null ? "" : m.linkType, "user_id", r.user.id, "object", object),
                    "body", J.o("title", m.title, "text", m.content)));
            m.read = true;
        }
        return J.ok(J.o("total_page", J.pages(list.size(), size), "total_count", list.size(), "data_list", rows));
    }

    private Object deleteMessage(Req r, String id) {
        for (State.Message m : state.messages) {
            if (m.id.equals(id) && m.accountId.equals(r.user.id) && !m.deleted) {
                m.deleted = true;
                return J.ok();
            }
        }
        throw fail(Codes.NOT_FOUND, "消息不存在");
    }
}
