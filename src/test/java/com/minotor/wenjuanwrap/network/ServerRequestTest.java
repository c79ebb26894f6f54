/*
 * Starts a local HttpServer on a free port before each test and points Api at it. Each request the
 * app builds is recorded as a Seen and answered from the answers queue, or with a plain success
 * body once the queue is empty. The run helper executes a ServerRequest with a Response that
 * stores whatever arrives, and await keeps idling the main looper until something does, because
 * the callbacks are posted there. Tests then compare the recorded method, path, fields and headers
 * with what Api should send, and the stored object with the expected bean or AppError.
 */
package com.minotor.wenjuanwrap.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minotor.wenjuanwrap.network.data.AIEventData;
import com.minotor.wenjuanwrap.network.data.LoginResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Requests built by Api reach the host set by Api.setBaseUrl with the common fields and the
 * session, and answers reach the right callback (on the main looper) with the right AppError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerRequestTest {

    /** What the test server saw of one request. */
    private static final class Seen {
        String method;
        String path;
        Map<String, String> fields;
        /**
         * Raw header values from the request, null when the request sent none.
         */
        String authorization;
        String cookie;
    }

    private HttpServer server;
    /**
     * Written on the server's threads and read by the tests; the handler only touches it while
     * holding a lock on this list.
     */
    private final List<Seen> seen = new ArrayList<>();
    /** Answers given in turn; each is {Set-Cookie or null, JSON body}. */
    private final List<String[]> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Caches.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS choose a free port, which is read back from getAddress when the base
        // URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Seen s = new Seen();
            s.method = exchange.getRequestMethod();
            s.path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            // A GET carries its fields in the raw query and other methods carry them in the body;
            // both go through parseForm, so a JSON body is stored whole under "json".
            s.fields = parseForm("GET".equals(s.method) ? query : readAll(exchange.getRequestBody()));
            s.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            s.cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String[] answer;
            // The handler runs on the server's threads, so recording the request and taking the
            // next answer happen together under one lock; the first request takes the first queued
            // answer.
            synchronized (seen) {
                seen.add(s);
                // When no answer is queued, a success body with status and status_code 1 is sent.
                answer = answers.isEmpty() ? new String[]{null, "{\"status\":1,\"status_code\":1}"} : answers.remove(0);
            }
            if (answer[0] != null) {
                exchange.getResponseHeaders().add("Set-Cookie", answer[0]);
            }
            byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The headers, with the exact body length, must go out before the body is written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Every Api call made after this goes to the test server; noAnswerIsANetworkError later
        // points it at a port where nothing listens.
        Api.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Stopped with no delay, so the next test's server binds a fresh port.
        server.stop(0);
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8, so Chinese field values come through
     * intact.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * For example, "member_id=42&web_site=Android" gives {member_id=42, web_site=Android}. Null or
     * empty text gives an empty map, and text starting with "{" is kept whole under "json". Each
     * pair is split at its first '=', and both sides are URL-decoded as UTF-8.
     */
    private static Map<String, String> parseForm(String text) throws java.io.UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        if (text.startsWith("{")) {
            fields.put("json", text);
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /** Idles the main looper until the callback has stored its result. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Idling runs the callbacks already posted to the main looper, and the short sleep gives
        // the HTTP call on other threads time to finish; after ten seconds with no result the
        // assertion fails the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no callback within 10 s", result.get());
        return result.get();
    }

    /**
     * The stored object tells the outcomes apart: the bean itself on success, an AppError on
     * failure, or a one-element Object[] holding the bean when an error answer carries data.
     */
    private static <T extends ResponseData> AtomicReference<Object> run(ServerRequest request, Class<T> type) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        request.execute(new Response<T>(type) {
            @Override
            public void onSucceed(T data) {
                // If a callback arrives on another looper this throws before the result is stored,
                // so await then fails with "no callback".
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.set(data);
            }

            @Override
            public void onError(AppError error) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                result.set(error);
            }

            @Override
            public void onErrorWithData(T data) {
                // Wrapped in an array so callers can tell it apart from a success, which stores
                // the bean unwrapped.
                result.set(new Object[]{data});
            }
        });
        await(result);
        return result;
    }

    @Test
    public void requestsCarryCommonFieldsAndSessionToTheConfiguredHost() throws Exception {
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort(), Api.getBaseUrl());
        // The cached JWT must come back as the Bearer Authorization header.
        Caches.put(CacheKey.JWT_TOKEN, "token-1");
        // This first answer sets the session cookie that the login request below is expected to
        // send back.
        answers.add(new String[]{"sessionid=s-1; Path=/", "{\"status\":1,\"status_code\":1}"});

        // The answer's status_code 1 makes this a success, so the bean itself is stored.
        Object got = run(Api.getUserContact("42"), ResponseData.class).get();
        assertEquals(1, ((ResponseData) got).getStatusCode());

        Seen get = seen.get(0);
        assertEquals("GET", get.method);
        assertEquals(Api.PATH_USER_CONTACT_CODE, get.path);
        assertEquals("42", get.fields.get("member_id"));
        assertEquals("YOUR_APP_KEY", get.fields.get("appkey"));
        assertEquals("Android", get.fields.get("web_site"));
        assertEquals("118", get.fields.get("app_version"));
        assertNotNull(get.fields.get("timestamp"));
        // Only the length of the signature is checked: 32 characters.
        assertEquals(32, get.fields.get("signature").length());
        assertEquals("Bearer token-1", get.authorization);

        // a form POST, with the session cookie the first answer set
        run(Api.login("me@example.com", "secret12"), LoginResponseData.class);
        Seen post = seen.get(1);
        assertEquals("POST", post.method);
        assertEquals(Api.PATH_LOGIN, post.path);
        assertEquals("me@example.com", post.fields.get("emailorusername"));
        // The password is sent as MD5Util's digest of the typed text, not the text itself.
        assertEquals(MD5Util.getMD5String("secret12"), post.fields.get("password"));
        assertEquals("YOUR_APP_KEY", post.fields.get("appkey"));
        // The cookie header itself is the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(post.cookie, post.cookie != null && post.cookie.contains("sessionid=s-1"));
    }

    @Test
    public void errorAnswersReachOnErrorWithTheirAppError() throws Exception {
        // Answers are used in order, one per refreshSession call below.
        answers.add(new String[]{null, "{\"status\":0,\"err_code\":11027,\"err_msg\":\"账号已被封禁\"}"});
        answers.add(new String[]{null, "{\"status\":0,\"err_code\":13001,\"err_msg\":\"项目数已达上限\"}"});
        answers.add(new String[]{null, "{\"status\":0,\"err_code\":13001,\"err_msg\":\"另一条提示\"}"});
        answers.add(new String[]{null, "{\"status\":0,\"err_code\":99999,\"err_msg\":\"未知\"}"});

        AppError ban = (AppError) run(Api.refreshSession(), ResponseData.class).get();
        // assertSame: the err_code selects a shared AppError constant, and getMsg gives the
        // err_msg of the answer that produced it.
        assertSame(AppError.ACCOUNT_BAN, ban);
        assertEquals("账号已被封禁", ban.getMsg());

        AppError limited = (AppError) run(Api.refreshSession(), ResponseData.class).get();
        assertSame(AppError.PROJECT_COUNT_LIMITED, limited);
        assertEquals("项目数已达上限", limited.getMsg());
        // the next answer's own text, not the previous one's
        assertEquals("另一条提示", ((AppError) run(Api.refreshSession(), ResponseData.class).get()).getMsg());

        AppError unknown = (AppError) run(Api.refreshSession(), ResponseData.class).get();
        // An err_code with no constant of its own falls back to ERROR_DEFAULT, which still carries
        // the answer's text.
        assertSame(AppError.ERROR_DEFAULT, unknown);
        assertEquals("未知", unknown.getMsg());
    }

    @Test
    public void errorAnswerWithDataReachesOnErrorWithData() throws Exception {
        // An error answer that includes steal_data goes to onErrorWithData instead of onError, and
        // its data is read into LoginResponseData.
        answers.add(new String[]{null, "{\"status\":0,\"err_code\":11028,\"err_msg\":\"请验证手机\","
                + "\"steal_data\":{\"token\":\"t-9\",\"member_mobile\":\"13800000000\"}}"});

        Object got = run(Api.login("me@example.com", "secret12"), LoginResponseData.class).get();
        LoginResponseData data = (LoginResponseData) ((Object[]) got)[0];
        assertEquals("t-9", data.getSteal_data().getToken());
        assertNull(data.getUser());
    }

    @Test
    public void streamedAiEventsArriveInOrder() throws Exception {
        // The body is a run of "data: " lines separated by blank lines. RequestExecutorAI hands
        // each parsed event to onReceiveData in turn, and the event marked "done" ends the wait.
        answers.add(new String[]{null, "data: {\"event\":\"loading\",\"content\":\"问\"}\n\n"
                + "data: {\"event\":\"loading\",\"content\":\"卷\"}\n\n"
                + "data: {\"event\":\"done\",\"content\":\"\"}\n\n"});
        List<AIEventData> events = new ArrayList<>();
        AtomicReference<Object> done = new AtomicReference<>();
        RequestExecutorAI.execute(Api.searchAI("满意度"), new AIResultListener() {
            @Override
            public void onReceiveData(AIEventData data) {
                events.add(data);
                if (data.isDone()) {
                    done.set(data);
                }
            }

            @Override
            public void onError(AppError error) {
                // Storing the error also ends the wait, so a failure shows up as a wrong event
                // count rather than a timeout.
                done.set(error);
            }
        });
        await(done);
        assertEquals(3, events.size());
        assertEquals("问卷", events.get(0).getContent() + events.get(1).getContent());
        assertEquals(Api.PATH_AI_CREATE_TEMPLATE, seen.get(0).path);
        // built with isMultipart: one JSON object
        assertTrue(seen.get(0).fields.get("json").contains("\"requirement\":\"满意度\""));
    }

    @Test
    public void noAnswerIsANetworkError() throws Exception {
        int closedPort;
        // Binding to port 0 and closing the socket straight away yields a local port where nothing
        // listens, so the connection is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        Api.setBaseUrl("http://127.0.0.1:" + closedPort);
        // A request that gets no answer at all maps to ERROR_NETWORK.
        assertSame(AppError.ERROR_NETWORK, run(Api.refreshSession(), ResponseData.class).get());
    }
}
