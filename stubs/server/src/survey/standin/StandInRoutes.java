package survey.standin;

/**
 * Stand-in for the survey service: routes only the stand-in has, under /standin/, for tests and
 * the start script to play the parts of the outside world (the SMS a user would receive or send,
 * respondents answering a survey, the operator changing service settings).
 */
class StandInRoutes extends Routes {

    StandInRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        // The last verification code issued to a phone number or e-mail address.
        server.open("GET", "/standin/last_code", r -> {
            String target = r.p("mobile", r.p("email", r.p("target")));
            if (target == null) throw fail(Codes.BAD_REQUEST, "缺少参数 mobile");
            State.Code c = state.lastCode(target, r.p("action"));
            if (c == null) throw fail(Codes.NOT_FOUND, "没有发给 " + target + " 的验证码");
            return J.ok(J.o("target", c.target, "action", c.action, "code", c.code, "issued", State.time(c.issued)));
        });
        // The user texts the code of an upstream check to the channel number.
        server.open("POST", "/standin/sms_upstream", r -> {
            String mobile = mobile(r, "mobile");
            State.Upstream u = state.upstream(mobile, r.p("action"));
            if (u == null) throw fail(Codes.NOT_FOUND, "没有等待中的上行短信验证");
            String text = r.p("text", r.p("code", "")).trim();
            if (!text.equalsIgnoreCase(u.code)) throw fail(Codes.WRONG_VCODE, "短信内容与验证码不符");
            u.received = true;
            return J.ok(J.o("mobile", mobile, "action", u.action));
        });
        // Service-side settings: agreement version, latest app build, carrier number.
        server.open("POST", "/standin/settings", r -> {
            state.agreementVersion = r.i("agreement_version", state.agreementVersion);
            if (r.has("agreement_popup")) state.agreementPopup = r.i("agreement_popup", 1) != 0;
            state.latestBuild = r.i("latest_build", state.latestBuild);
            state.latestVersionName = r.p("latest_version", state.latestVersionName);
            state.latestUpdateType = r.i("update_type", state.latestUpdateType);
            state.latestDesc = r.p("update_desc", state.latestDesc);
            state.carrierMobile = r.p("carrier_mobile", state.carrierMobile);
            return J.ok(J.o("agreement_version", state.agreementVersion, "latest_build", state.latestBuild,
                    "carrier_mobile", state.carrierMobile));
        });
        // Operator actions on an account: ban, steal check, package, wallet.
        server.open("POST", "/standin/account", r -> {
            State.Account a = r.has("id") ? state.accounts.get(r.p("id")) : state.accountByLogin(r.p("login", r.p("mobile")));
            if (a == null) throw fail(Codes.USER_NOT_EXIST, "账号不存在");
            if (r.has("banned")) a.bannedMsg = r.p("banned").isEmpty() ? null : r.p("banned");
            if (r.has("steal")) a.stealCheck = r.i("steal", 0) != 0;
            if (r.has("package")) a.packageVersion = r.p("package");
            if (r.has("balance")) a.balance = r.d("balance", a.balance);
            if (r.has("password")) a.pwdMd5 = State.md5(r.p("password"));
            return J.ok(J.o("id", a.id, "mobile", a.mobile, "banned", a.bannedMsg, "steal", a.stealCheck));
        });
    }
}
