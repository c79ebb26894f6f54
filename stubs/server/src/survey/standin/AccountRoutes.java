/*
 * Registers the account routes on the shared server and answers them from the shared state:
 * start-up and update checks, verification codes, sign-in, tokens and sessions, passwords, profile
 * data, and phone, email and third-party bindings. Each handler reads request parameters, checks
 * them against state, and either throws fail with a code and a message or returns a J.ok payload.
 * Code routes rely on a fixed order: a code is issued, then checked, and only spent after the
 * change succeeds. Every sign-in path ends in login, which opens a session and sets the sessionid
 * cookie. Handlers registered through server.user read r.user without a null check.
 */
package survey.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the survey service: start-up checks, codes, sign-in, sessions, passwords and the
 * account's own data.
 */
class AccountRoutes extends Routes {

    AccountRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.open("GET", "/app_api/app/agreement/", r -> J.ok(J.o("version", state.agreementVersion, "is_popup", state.agreementPopup,
                "service_url", r.base + "/register/protocol", "privacy_url", r.base + "/app_api/get/ystk/")));
        server.open("GET", "/app_api/app/update/check/", this::checkUpdate);
        server.open("GET", "/app_api/app/current/version/", r -> {
            int build = r.i("app_version", 0);
            return J.ok(J.o("short_ver", state.latestVersionName, "build_ver", state.latestBuild,
                    "hide_flag", build > state.latestBuild, "update_type", build < state.latestBuild ? state.latestUpdateType : 2,
                    "url", "", "desc", state.latestDesc));
        });
        server.open("GET", "/", r -> {
            if (!r.has("android_oaid") && !r.has("android_imei") && !r.has("channel")) return StandInServer.Reply.html("/");
            state.devices.add(new String[]{r.p("channel", ""), r.p("android_imei", ""), r.p("android_oaid", "")});
            return J.ok();
        });

        server.open("POST", "/app_api/get_mobile_validatecode/", this::sendCode);
        server.open("GET", "/auth/api/message_positive_check/", this::upstreamInfo);
        server.open("POST", "/auth/api/message_positive_check/", this::upstreamResult);

        server.open("POST", "/app_api/quicklogin/", this::quickLogin);
        server.open("POST", "/app_api/accountlogin/", this::passwordLogin);
        server.open("POST", "/app_api/v2/auth_reglogin/", this::thirdLogin);
        server.open("POST", "/app_api/login/shanyan/", this::oneKeyLogin);
        server.open("*", "/app_api/auth/jwt2session/", this::jwtToSession);
        server.open("*", "/app_api/refresh_jwt_token/", this::refreshToken);
        server.user("POST", "/app_api/switch_account/", this::switchAccount);

        server.open("POST", "/app_api/mobile_validate/", this::validateCode);
        server.user("POST", "/app_api/validate_own_mobile/", r -> {
            String mobile = mobile(r, "mobile");
            if (!mobile.equals(r.user.mobile)) throw fail(Codes.BAD_REQUEST, "请输入当前绑定的手机号");
            if (!state.checkCode(mobile, r.p("vcode"), "change")) throw fail(Codes.WRONG_VCODE, "验证码错误");
            return J.ok();
        });
        server.user("POST", "/app_api/change/mobile/", this::changeMobile);
        server.open("POST", "/app_api/auth/forget/mobile_validate/", this::validateForget);
        server.open("POST", "/app_api/auth/forget/reset/pwd/", this::resetForgotten);
        server.user("POST", "/app_api/auth/reset/pwd/", r -> {
            if (r.user.mobile == null || !state.checkCode(r.user.mobile, r.p("vcode"), "forget", "change", "login"))
                throw fail(Codes.WRONG_VCODE, "验证码错误");
            setPassword(r.user, r);
            state.spendCode(r.user.mobile, "forget");
            return J.ok();
        });
        server.user("POST", "/app_api/auth/set/pwd/", r -> {
            setPassword(r.user, r);
            return J.ok();
        });
        server.user("POST", "/app_api/auth/mod/pwd/", r -> {
            if (r.user.pwdMd5 != null && !r.user.pwdMd5.equals(State.md5(r.p("old_pwd", "")))) {
                throw fail(Codes.WRONG_PASSWORD, "原密码错误");
            }
            setPassword(r.user, r);
            state.endSessions(r.user);
            return J.ok();
        });

        server.user("GET", "/app_api/get_userinfo/", r -> J.ok(userInfo(r.user)));
        server.user("GET", "/api/member/basic_info/", r -> J.ok(baseInfo(r.user)));
        server.user("GET", "/api/member/aggregate_info/", r -> J.ok(J.o(
                "basic_info", baseInfo(r.user),
                "package_info", J.o("version", packageName(r.user.packageVersion), "version_en", r.user.packageVersion,
                        "answer_ad_free_left_count", 0),
                "wallet_info", J.o("useful_account", String.format("%.2f", r.user.balance)),
                "coupon_info", J.o("total_count", String.valueOf(r.user.coupons), "is_new_coupon", 0),
                "rewards_info", J.o("amount", r.user.rewards))));
        server.user("POST", "/app_api/flag_set/", r -> {
            int unit = r.i("flag", -1);
            String value = need(r, "value");
            if (unit < 0 || unit > 15 || value.length() != 1) throw fail(Codes.BAD_REQUEST, "参数错误");
            StringBuilder flag = new StringBuilder(flag(r.user));
            while (flag.length() <= unit) flag.append('0');
            flag.setCharAt(unit, value.charAt(0));
            r.user.flags.put("flag", flag.toString());
            return J.ok();
        });
        server.user("POST", "/app_api/userinfo/", r -> {
            // This older call names the nickname "username" (AccountNameEditActivity, 设置昵称).
            if (r.p("username") != null && !r.p("username").trim().isEmpty()) {
                String name = r.p("username").trim();
                if (name.length() > 20) throw fail(Codes.BAD_REQUEST, "昵称不能超过20个字");
                r.user.nickname = name;
            }
            if (r.p("portrait") != null) r.user.portrait = r.p("portrait");
            return J.ok(userInfo(r.user));
        });
        server.user("POST", "/api/member/update_nickname/", r -> {
            String name = need(r, "nickname");
            if (name.length() > 20) throw fail(Codes.BAD_REQUEST, "昵称不能超过20个字");
            r.user.nickname = name;
            return J.ok(J.o("nickname", name, "can_modify_nickname", true));
        });
        server.user("POST", "/app_api/close_account/", r -> {
            r.user.closed = true;
            state.endSessions(r.user);
            r.setCookies.add("sessionid=; Path=/; Max-Age=0");
            return J.ok();
        });

        server.user("POST", "/app_api/bind_third_party/", this::bindThird);
        server.user("POST", "/app_api/unbind_account/", r -> {
            String source = need(r, "source");
            if ("mobile".equals(source)) {
                if (r.user.mobile == null) throw fail(Codes.BAD_REQUEST, "未绑定手机号");
                String verified = r.user.flags.get("mobile_verified");
                if (verified == null || State.now() - Long.parseLong(verified) > 10 * State.MINUTE) throw fail(Codes.WRONG_VCODE, "请先验证手机号");
                if (r.user.third.isEmpty() && r.user.email == null) throw fail(Codes.BAD_REQUEST, "解绑后将无法登录，请先绑定微信或邮箱");
                state.spendCode(r.user.mobile, "unbind");
                r.user.flags.remove("mobile_verified");
                r.user.mobile = null;
                return J.ok();
            }
            if (!r.user.third.containsKey(source)) throw fail(Codes.BAD_REQUEST, "未绑定该账号");
            if (r.user.mobile == null && r.user.email == null && r.user.third.size() == 1) {
                throw fail(Codes.PHONE_NOT_BIND, "请先绑定手机号再解绑");
            }
            r.user.third.remove(source);
            return J.ok();
        });
        server.user("POST", "/app_api/bind_mobile/", this::bindMobile);
        server.user("POST", "/app_api/membermerge/", this::merge);

        server.user("POST", "/api/member/email/vcode/send/", r -> {
            String email = r.p("email", r.user.email);
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(Codes.BAD_REQUEST, "邮箱格式不正确");
            // The app sends way "bind_mail" to bind and "unbound" to unbind (EmailCodeInputLayout).
            String way = "unbound".equals(r.p("way")) || "unbind".equals(r.p("way")) ? "unbind" : "bind";
            if (!"unbind".equals(way)) {
                State.Account other = state.accountByLogin(email);
                if (other != null && other != r.user) throw fail(Codes.BAD_REQUEST, "该邮箱已绑定其他账号");
            }
            tooQuick(email, "email_" + way);
            state.issueCode(email, "email_" + way, null);
            return J.ok(J.o("success", true));
        });
        server.user("POST", "/api/member/email/change/", r -> {
            String email = need(r, "email");
            if (!state.checkCode(email, r.p("vcode"), "email_bind", "email_change")) throw fail(Codes.WRONG_VCODE, "验证码错误");
            State.Account other = state.accountByLogin(email);
            if (other != null && other != r.user) throw fail(Codes.BAD_REQUEST, "该邮箱已绑定其他账号");
            r.user.email = email;
            state.spendCode(email, "email_bind", "email_change");
            return J.ok(J.o("success", true, "email", email));
        });
        server.user("POST", "/api/member/email/unbind/", r -> {
            if (r.user.email == null) throw fail(Codes.BAD_REQUEST, "未绑定邮箱");
            if (!state.checkCode(r.user.email, r.p("vcode"), "email_unbind")) throw fail(Codes.WRONG_VCODE, "验证码错误");
            state.spendCode(r.user.email, "email_unbind");
            r.user.email = null;
            return J.ok(J.o("success", true));
        });
    }

    // ---------------------------------------------------------------- start-up

    private Object checkUpdate(Req r) {
        int build = r.i("app_version", 0);
        boolean newer = state.latestBuild > build;
        // No url at all when there is nothing newer: the settings screen reads a null url as "no update".
        return J.ok(J.o("url", newer ? r.base + "/download/app-" + state.latestVersionName + ".apk" : null,
                "short_ver", state.latestVersionName, "build_ver", state.latestBuild,
                "desc", newer ? state.latestDesc : "", "update_type", newer ? state.latestUpdateType : 2,
                "hide_flag", build > state.latestBuild));
    }

    // ---------------------------------------------------------------- codes

    private void tooQuick(String target, String action) {
        State.Code last = state.lastCode(target, action);
        if (last != null && State.now() - last.issued < State.MINUTE) throw fail(Codes.SEND_TOO_QUICK, "发送太频繁，请稍后再试");
    }

    private Object sendCode(Req r) {
        String action = r.p("action", "login");
        String mobile;
        State.Account steal = null;
        if ("member_steal_check".equals(action)) {
            steal = stealAccount(r.p("token"));
            mobile = steal.mobile;
        } else {
            mobile = mobile(r, "mobile");
        }
        State.Account owner = state.accountByMobile(mobile);
        switch (action) {
            case "register":
                if (owner != null) throw fail(Codes.PHONE_ALREADY_EXIST, "该手机号已注册，请直接登录");
                break;
            case "forget":
                if (owner == null) throw fail(Codes.USER_NOT_EXIST, "该手机号还没有注册");
                break;
            case "unbind":
                if (r.user == null) throw fail(Codes.JWT_GET_ERR, "请先登录");
                if (!mobile.equals(r.user.mobile)) throw fail(Codes.BAD_REQUEST, "请输入当前绑定的手机号");
                break;
            case "change":
                if (r.user == null) throw fail(Codes.JWT_GET_ERR, "请先登录");
                if ("second".equals(r.p("times"))) {
                    if (owner != null) throw fail(Codes.PHONE_ALREADY_EXIST, "该手机号已被其他账号绑定");
                } else if (!mobile.equals(r.user.mobile)) {
                    throw fail(Codes.BAD_REQUEST, "请输入当前绑定的手机号");
                }
                break;
            case "bind":
            case "payment_bind":
            case "payment_verify":
                if (r.user == null) throw fail(Codes.JWT_GET_ERR, "请先登录");
                break;
            default:
                break;
        }
        tooQuick(mobile, action);
        state.issueCode(mobile, action, r.p("token"));
        return J.ok();
    }

    private Object upstreamInfo(Req r) {
        String action = r.p("action", "login");
        String mobile = "member_steal_check".equals(action) ? stealAccount(r.p("token")).mobile : mobile(r, "mobile");
        State.Upstream u = new State.Upstream();
        u.mobile = mobile;
        u.action = action;
        u.code = "WJ" + state.digits(4);
        u.issued = State.now();
        state.upstreams.add(u);
        System.out.println("[stand-in] upstream SMS check for " + mobile + " (" + action + "): text " + u.code
                + " to " + state.smsChannelNumber);
        return J.ok(J.o("mobile", mobile, "channel_number", state.smsChannelNumber, "code", u.code));
    }

    private Object upstreamResult(Req r) {
        String action = r.p("action", "login");
        String mobile = "member_steal_check".equals(action) ? stealAccount(r.p("token")).mobile : mobile(r, "mobile");
        State.Upstream u = state.upstream(mobile, action);
        int valid;
        if (u == null || !u.code.equals(r.p("code"))) valid = -1;
        else if (State.now() - u.issued > 10 * State.MINUTE) valid = -1;
        else valid = u.received ? 1 : 0;
        return J.ok(J.o("valid", valid, "mobile", mobile));
    }

    // ---------------------------------------------------------------- sign-in

    private Object quickLogin(Req r) {
        String mobile = mobile(r, "mobile");
        if (!state.checkCode(mobile, r.p("mobile_code"), "login", "register")) throw fail(Codes.WRONG_VCODE, "验证码错误或已过期");
        State.Account a = state.accountByMobile(mobile);
        boolean isNew = a == null;
        if (a == null) {
            a = state.newAccount("mobile");
            a.mobile = mobile;
        }
        banned(a);
        state.spendCode(mobile, "login", "register");
        return login(r, a, isNew, "mobile_code");
    }

    private Object passwordLogin(Req r) {
        String login = need(r, "emailorusername");
        State.Account a = state.accountByLogin(login);
        if (a == null) throw fail(Codes.USER_NOT_EXIST, "账号不存在");
        banned(a);
        if (a.pwdMd5 == null) throw fail(Codes.WRONG_PASSWORD, "该账号未设置密码，请使用验证码登录");
        if (a.stealCheck && a.mobile != null) {
            JsonObject answer = J.err(Codes.ACCOUNT_STEAL_CHECK, "账号存在安全风险，请验证手机号后修改密码");
            answer.add("steal_data", J.o("token", stealToken(a), "member_mobile", a.mobile));
            return answer;
        }
        if (!a.pwdMd5.equalsIgnoreCase(r.p("password", ""))) {
            a.wrongPasswords++;
            if (a.wrongPasswords >= 5) a.stealCheck = true;
            throw fail(Codes.WRONG_PASSWORD, "账号或密码错误");
        }
        a.wrongPasswords = 0;
        return login(r, a, false, "password");
    }

    private Object thirdLogin(Req r) {
        String source = r.p("source", "");
        if (source.isEmpty()) throw fail(Codes.BAD_REQUEST, "不支持的登录方式");
        JsonElement e = r.json("userinfo");
        JsonObject info = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        String id = J.s(info, "id");
        if (id == null || id.isEmpty()) throw fail(Codes.BAD_REQUEST, "授权信息不完整");
        State.Account a = state.accountByThird(source, id);
        boolean isNew = a == null;
        if (a == null) {
            a = state.newAccount(source);
            String nick = J.s(info, "nickname");
            if (nick != null && !nick.isEmpty()) a.nickname = nick;
            a.portrait = J.s(info, "portrait") == null ? "" : J.s(info, "portrait");
            a.third.put(source, new String[]{id, a.nickname});
        }
        banned(a);
        return login(r, a, isNew, source);
    }

    private Object oneKeyLogin(Req r) {
        String token = need(r, "token");
        String mobile = state.carrierMobile;
        String text = token;
        try {
            text = token + " " + new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // not base64: read the token itself
        }
        Matcher m = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)").matcher(text);
        if (m.find()) mobile = m.group();
        State.Account a = state.accountByMobile(mobile);
        boolean isNew = a == null;
        if (a == null) {
            a = state.newAccount("shanyan");
            a.mobile = mobile;
        }
        banned(a);
        return login(r, a, isNew, "shanyan");
    }

    private void banned(State.Account a) {
        if (a.bannedMsg != null) throw fail(Codes.ACCOUNT_BAN, a.bannedMsg);
    }

    /** The login answer: a new session, its tokens in data, its id in the sessionid cookie. */
    private JsonObject login(Req r, State.Account a, boolean isNew, String loginType) {
        a.logins++;
        State.Session s = state.newSession(a);
        r.setCookies.add("sessionid=" + s.sid + "; Path=/; HttpOnly");
        return J.ok(J.o("id", a.id, "nickname", a.nickname, "portrait", a.portrait, "new_flag", isNew ? 1 : 0,
                "token", s.token, "refresh_token", s.refreshToken,
                "stat_data", J.o("login_type", loginType, "reg_source", "android_app", "reg_type", a.regType,
                        "user_type", a.logins > 1 ? "old" : "new")));
    }

    private Object jwtToSession(Req r) {
        if (r.user == null) throw fail(r.authError != 0 ? r.authError : Codes.JWT_GET_ERR, "登录已失效，请重新登录");
        r.setCookies.add("sessionid=" + r.session.sid + "; Path=/; HttpOnly");
        return J.ok(J.o("sessionid", r.session.sid));
    }

    private Object refreshToken(Req r) {
        String token = r.p("refresh_token");
        if (token == null || token.isEmpty()) token = r.bearer();
        State.Session s = token == null ? null : state.sessionByRefresh(token);
        if (s == null || s.refreshExpires < State.now() || !state.accounts.containsKey(s.accountId)
                || state.accounts.get(s.accountId).closed) {
            throw fail(Codes.JWT_OUT_OF_TIME_ERR, "登录已过期，请重新登录");
        }
        state.renew(s);
        return J.ok(J.o("token", s.token, "refresh_token", s.refreshToken));
    }

    /** Switches to the account most recently signed in before this one. */
    private Object switchAccount(Req r) {
        State.Account other = null;
        for (State.Session s : state.sessions.values()) {
            State.Account a = state.accounts.get(s.accountId);
            if (a != null && a != r.user && !a.closed) other = a;
        }
        if (other == null) {
            JsonObject answer = J.ok();
            answer.addProperty("status_code", 0);
            answer.addProperty("err_msg", "没有可切换的账号");
            return answer;
        }
        return login(r, other, false, "switch");
    }

    // ---------------------------------------------------------------- verification and passwords

    private Object validateCode(Req r) {
        String mobile = mobile(r, "mobile");
        String action = r.p("action");
        String[] actions = action == null ? new String[]{"bind", "payment_bind", "payment_verify", "forget", "unbind", "change", "login"}
                : new String[]{action};
        if ("forget".equals(action) && state.accountByMobile(mobile) == null) throw fail(Codes.USER_NOT_EXIST, "该手机号还没有注册");
        if (!state.checkCode(mobile, r.p("vcode"), actions)) throw fail(Codes.WRONG_VCODE, "验证码错误");
        if (r.user != null && mobile.equals(r.user.mobile)) {
            r.user.flags.put("mobile_verified", String.valueOf(State.now()));
            if ("payment_verify".equals(action)) r.user.flags.put("payment_verified", String.valueOf(State.now()));
        }
        return J.ok();
    }

    private Object validateForget(Req r) {
        if ("member_steal_check".equals(r.p("source"))) {
            State.Account a = stealAccount(r.p("token"));
            if (!state.checkCode(a.mobile, r.p("vcode"), "member_steal_check")) throw fail(Codes.WRONG_VCODE, "验证码错误");
            a.flags.put("steal_verified", r.p("token"));
            return J.ok();
        }
        String mobile = mobile(r, "mobile");
        if (state.accountByMobile(mobile) == null) throw fail(Codes.USER_NOT_EXIST, "该手机号还没有注册");
        if (!state.checkCode(mobile, r.p("vcode"), "forget")) throw fail(Codes.WRONG_VCODE, "验证码错误");
        return J.ok();
    }

    private Object resetForgotten(Req r) {
        if ("member_steal_check".equals(r.p("source"))) {
            State.Account a = stealAccount(r.p("token"));
            if (!r.p("token").equals(a.flags.get("steal_verified"))) throw fail(Codes.WRONG_VCODE, "请先验证手机号");
            if (a.pwdMd5 != null && !a.pwdMd5.equals(State.md5(r.p("old_pwd", "")))) throw fail(Codes.WRONG_PASSWORD, "原密码错误");
            setPassword(a, r);
            a.stealCheck = false;
            a.wrongPasswords = 0;
            a.flags.remove("steal_verified");
            a.flags.remove("steal_token");
            state.spendCode(a.mobile, "member_steal_check");
            return J.ok();
        }
        String mobile = mobile(r, "mobile");
        State.Account a = state.accountByMobile(mobile);
        if (a == null) throw fail(Codes.USER_NOT_EXIST, "该手机号还没有注册");
        if (!state.checkCode(mobile, r.p("vcode"), "forget")) throw fail(Codes.WRONG_VCODE, "验证码错误或已过期");
        setPassword(a, r);
        a.stealCheck = false;
        a.wrongPasswords = 0;
        state.spendCode(mobile, "forget");
        state.endSessions(a);
        return J.ok();
    }

    private void setPassword(State.Account a, Req r) {
        String pwd = need(r, "pwd");
        if (r.p("pwd2") != null && !pwd.equals(r.p("pwd2"))) throw fail(Codes.BAD_REQUEST, "两次输入的密码不一致");
        if (pwd.length() < 6 || pwd.length() > 20) throw fail(Codes.BAD_REQUEST, "密码长度为6-20位");
        a.pwdMd5 = State.md5(pwd);
    }

    private String stealToken(State.Account a) {
        String t = a.flags.get("steal_token");
        if (t == null) {
            t = State.md5("steal" + a.id + State.now());
            a.flags.put("steal_token", t);
        }
        return t;
    }

    private State.Account stealAccount(String token) {
        if (token != null) {
            for (State.Account a : state.accounts.values()) {
                if (token.equals(a.flags.get("steal_token")) && a.mobile != null) return a;
            }
        }
        throw fail(Codes.BAD_REQUEST, "验证已失效，请重新登录");
    }

    private Object changeMobile(Req r) {
        String old = mobile(r, "mobile1");
        String fresh = mobile(r, "mobile2");
        if (!old.equals(r.user.mobile)) throw fail(Codes.BAD_REQUEST, "原手机号不正确");
        if (!state.checkCode(old, r.p("vcode1"), "change")) throw fail(Codes.WRONG_VCODE, "原手机号验证码错误");
        if (!state.checkCode(fresh, r.p("vcode2"), "change", "bind")) throw fail(Codes.WRONG_VCODE, "新手机号验证码错误");
        if (state.accountByMobile(fresh) != null) throw fail(Codes.PHONE_ALREADY_EXIST, "该手机号已被其他账号绑定");
        r.user.mobile = fresh;
        state.spendCode(old, "change");
        state.spendCode(fresh, "change", "bind");
        return J.ok(J.o("mobile", fresh));
    }

    // ---------------------------------------------------------------- bindings

    private Object bindThird(Req r) {
        String source = need(r, "bind_type");
        String id = r.p("unionid");
        JsonElement e = r.json("userinfo");
        JsonObject info = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        if (id == null || id.isEmpty()) id = J.s(info, "id");
        if (id == null || id.isEmpty()) throw fail(Codes.BAD_REQUEST, "授权信息不完整");
        State.Account other = state.accountByThird(source, id);
        if (other == r.user) return J.ok(J.o("bind_type", true, "is_bind_other_account", false, "can_merge", false, "username", r.user.username));
        if (other != null) {
            // As for phones: the merge may go ahead when it loses nothing (no phone, no projects).
            if (other.mobile != null || state.owned(other).isEmpty()) {
                JsonObject answer = J.ok(J.o("bind_type", false, "is_bind_other_account", true,
                        "can_merge", other.mobile == null, "username", other.username));
                answer.addProperty("status_code", 0);
                return answer;
            }
            throw fail(Codes.PHONE_EXIST_NEED_MERGE_ACCOUNT, "该账号已绑定其他账号");
        }
        String nick = J.s(info, "nickname");
        r.user.third.put(source, new String[]{id, nick == null ? "" : nick});
        return J.ok(J.o("bind_type", true, "is_bind_other_account", false, "can_merge", false, "username", r.user.username));
    }

    /**
     * Binds a phone to the account. A phone already on another account answers status_code 0 with
     * is_bind_other_account, and can_merge when the merge loses nothing (the other account has no
     * projects, or this account has no phone of its own).
     */
    private Object bindMobile(Req r) {
        String mobile = mobile(r, "mobile");
        String action = r.p("action", "bind");
        if (!state.checkCode(mobile, r.p("mobile_code"), action, "bind", "payment_bind")) {
            throw fail(Codes.WRONG_VCODE, "验证码错误");
        }
        State.Account other = state.accountByMobile(mobile);
        if (other != null && other != r.user) {
            boolean canMerge = state.owned(other).isEmpty() || r.user.mobile == null;
            JsonObject answer = J.ok(J.o("bind_type", false, "is_bind_other_account", true, "can_merge", canMerge,
                    "username", other.nickname));
            answer.addProperty("status_code", 0);
            return answer;
        }
        r.user.mobile = mobile;
        state.spendCode(mobile, action, "bind", "payment_bind");
        return J.ok(J.o("bind_type", true, "is_bind_other_account", false, "can_merge", false, "username", r.user.username));
    }

    /** Moves the other account's phone (or third-party binding) and projects onto this one. */
    private Object merge(Req r) {
        String type = need(r, "bind_type");
        String value = need(r, "bind_value");
        State.Account other = "mobile".equals(type) ? state.accountByMobile(value) : state.accountByThird(type, value);
        if (other == null || other == r.user) throw fail(Codes.USER_NOT_EXIST, "要合并的账号不存在");
        for (State.Project p : state.owned(other)) p.ownerId = r.user.id;
        for (State.Folder f : state.folders(other)) f.ownerId = r.user.id;
        if ("mobile".equals(type)) {
            other.mobile = null;
            r.user.mobile = value;
        } else {
            r.user.third.put(type, other.third.remove(type));
        }
        other.closed = true;
        state.endSessions(other);
        return J.ok();
    }

    // ---------------------------------------------------------------- renderers

    static String flag(State.Account a) {
        return a.flags.getOrDefault("flag", "000101");
    }

    static String packageName(String version) {
        if (version.startsWith("enterprise_ultimate")) return "旗舰版";
        if (version.startsWith("enterprise_")) return "企业版";
        if (version.startsWith("advance_")) return "高级版";
        return "免费版";
    }

    JsonObject userInfo(State.Account a) {
        int count = state.owned(a).size();
        JsonObject third = new JsonObject();
        for (String source : new String[]{"weixin", "sina", "qq"}) {
            String[] t = a.third.get(source);
            third.add(source, J.o("nickname", t == null ? "" : t[1], "is_bound", t != null));
        }
        return J.o("id", a.id, "nickname", a.nickname, "portrait", a.portrait, "email", a.email == null ? "" : a.email,
                "mobile", a.mobile == null ? "" : a.mobile, "username", a.username,
                "created_project", count > 0 ? 1 : 0, "created_project_count", count, "created_project_count2", count,
                "flag", flag(a), "has_pwd", a.pwdMd5 != null ? 1 : 0, "third_party", third,
                "is_bind_third_account", !a.third.isEmpty(), "merchant_settled", "0",
                "package_status", J.o("version", a.packageVersion));
    }

    static JsonObject baseInfo(State.Account a) {
        com.google.gson.JsonArray binds = new com.google.gson.JsonArray();
        String[][] names = {{"weixin", "wechat"}, {"qq", "qq"}};
        for (String[] n : names) {
            String[] t = a.third.get(n[0]);
            binds.add(J.o("third_part", n[1], "third_part_nickname", t == null ? "" : t[1], "status", t != null));
        }
        return J.o("id", a.id, "user_name", a.username, "nick_name", a.nickname, "mobile", a.mobile == null ? "" : a.mobile,
                "email", a.email == null ? "" : a.email, "portrait", a.portrait, "has_password", a.pwdMd5 != null,
                "third_part_binding_status", binds, "is_nickname_can_modify", true);
    }
}
