package survey.standin;

import java.util.regex.Pattern;

/**
 * Stand-in for the survey service: what every group of routes shares (the server, its state and
 * catalogue, parameter checks).
 */
abstract class Routes {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    protected final StandInServer server;
    protected final State state;
    protected final Catalog catalog;

    Routes(StandInServer server) {
        this.server = server;
        this.state = server.state;
        this.catalog = server.catalog;
    }

    abstract void register();

    static StandInServer.Fail fail(int code, String msg) {
        return new StandInServer.Fail(code, msg);
    }

    /** The parameter, or a Fail naming it when missing or empty. */
    static String need(Req r, String key) {
        String v = r.p(key);
        if (v == null || v.trim().isEmpty()) throw fail(Codes.BAD_REQUEST, "缺少参数 " + key);
        return v.trim();
    }

    static String mobile(Req r, String key) {
        String m = need(r, key).replace(" ", "");
        if (!MOBILE.matcher(m).matches()) throw fail(Codes.BAD_REQUEST, "手机号格式不正确");
        return m;
    }

    static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    static String hideMobile(String m) {
        return m == null || m.length() < 11 ? m : m.substring(0, 3) + "****" + m.substring(7);
    }
}
