package survey.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the survey service the app talks to (network/Api.java, network/retrofit). A plain
 * JDK HTTP server on 127.0.0.1 that answers the paths the app calls, in the envelope the app's
 * ResponseData parses, from in-memory state (State) and a small catalogue (catalog.json).
 *
 * <p>Run: {@code java survey.standin.StandInServer <port>} (0 = any free port). Tests:
 * {@code StandInServer.start(0)}, then {@code getPort()} and {@code stop()}.
 *
 * <p>Routes only the stand-in has, playing the outside world: GET /standin/last_code (mobile or
 * email, optional action), POST /standin/sms_upstream (mobile, text), /standin/settings,
 * /standin/account, /standin/enterprise, /standin/join_cowork, /standin/answer, /standin/pay,
 * /standin/wx_subscribe, /standin/upload (also POST /files); GET /standin/qrcode?text=.
 */
public class StandInServer {

    /** One route's code: answers a JsonObject (sent as JSON) or a Reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a route to answer an error envelope. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-JSON answer (HTML page, file) or a JSON answer with a non-200 status. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply html(String title) {
            String t = title.replace("&", "&amp;").replace("<", "&lt;");
            return new Reply(200, "text/html; charset=utf-8",
                    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>"
                            + t + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.auth = auth;
            this.handler = handler;
        }
    }

    public final State state;
    public final Catalog catalog;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService workers;
    private boolean quiet = Boolean.getBoolean("standin.quiet");

    public StandInServer() {
        this.catalog = Catalog.load();
        this.state = new State(catalog);
        new StandInRoutes(this).register();
        new AccountRoutes(this).register();
        new HomeRoutes(this).register();
        new ProjectRoutes(this).register();
        new CreateRoutes(this).register();
        new CoworkRoutes(this).register();
        new UserRoutes(this).register();
        new TemplateRoutes(this).register();
        new ArticleRoutes(this).register();
        new SettingRoutes(this).register();
        new ShareRoutes(this).register();
        new ReportRoutes(this).register();
        new BonusRoutes(this).register();
        new EditRoutes(this).register();
        new QuestionEditRoutes(this).register();
    }

    /** Registers a route open to anyone. Method "*" matches any method. */
    public void open(String method, String path, Handler h) {
        add(method, path, false, h);
    }

    /** Registers a route that needs a signed-in account (else a JWT error is answered). */
    public void user(String method, String path, Handler h) {
        add(method, path, true, h);
    }

    private void add(String method, String path, boolean auth, Handler h) {
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(trim(path));
        int last = 0;
        String p = trim(path);
        while (m.find()) {
            re.append(Pattern.quote(p.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(p.substring(last)));
        for (Route r : routes) {
            if (r.method.equals(method) && r.pattern.pattern().equals(re.toString())) throw new IllegalStateException("route twice: " + method + " " + path);
        }
        routes.add(new Route(method, Pattern.compile(re.toString()), names, auth, h));
    }

    /** Paths are compared without their trailing slash. */
    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    // ---------------------------------------------------------------- lifecycle

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.workers = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.workers);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        workers.shutdown();
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = start(port);
        System.out.println("stand-in server listening on http://127.0.0.1:" + s.getPort());
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        Req r = null;
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath == null || rawPath.isEmpty() ? "/" : rawPath, "UTF-8");
            r = new Req(ex.getRequestMethod().toUpperCase(), path);
            Req.parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.params);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) r.headers.put(h.getKey(), h.getValue().get(h.getValue().size() - 1));
            }
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            for (String v : cookieHeaders == null ? new ArrayList<String>() : cookieHeaders) {
                for (String c : v.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            r.parseBody(ex.getRequestHeaders().getFirst("Content-Type"), Req.readAll(ex.getRequestBody()));
            answer = dispatch(r);
        } catch (Fail f) {
            answer = J.err(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = J.err(Codes.ERROR_DEFAULT, "服务器内部错误: " + e);
        }
        Reply reply = answer instanceof Reply ? (Reply) answer
                : new Reply(200, "application/json; charset=utf-8",
                J.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        if (r != null) {
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            if (!quiet) {
                String code = answer instanceof JsonObject ? " err_code=" + J.s((JsonObject) answer, "err_code") : "";
                System.out.println("[stand-in] " + r.method + " " + r.path + " -> " + reply.status + code);
            }
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    Object dispatch(Req r) throws Exception {
        String path = trim(r.path);
        Route found = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals("*") && !route.method.equals(r.method)) continue;
            for (int i = 0; i < route.names.size(); i++) r.vars.put(route.names.get(i), m.group(i + 1));
            found = route;
            break;
        }
        state.identify(r);
        if (found == null) {
            if (pathKnown) return J.err(Codes.ERROR_DEFAULT, "不支持的请求方式: " + r.method + " " + r.path);
            String accept = r.headers.getOrDefault("Accept", "");
            if ("GET".equals(r.method) && !looksLikeApi(path) && !accept.contains("json")) return Reply.html(r.path);
            return J.err(Codes.ERROR_DEFAULT, "接口不存在: " + r.path);
        }
        if (found.auth && r.user == null) {
            throw new Fail(r.authError != 0 ? r.authError : Codes.JWT_GET_ERR, "请先登录");
        }
        synchronized (state) {
            return found.handler.handle(r);
        }
    }

    private static boolean looksLikeApi(String path) {
        return path.contains("/api/") || path.startsWith("/app_api") || path.startsWith("/api");
    }
}
