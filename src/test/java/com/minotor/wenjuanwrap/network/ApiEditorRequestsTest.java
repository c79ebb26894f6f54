/*
 * Checks the okhttp Request objects that Api's editor, list and library calls build, without
 * sending them. Each test calls an Api method, turns the result into a Request with
 * makeHttpRequest and reads its method, path and fields. Form posts go through the form() helper,
 * which also asserts POST and the path, and the JSON project body goes through bodyText(). The
 * base URL is swapped before each test and restored after it.
 */
package com.minotor.wenjuanwrap.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;

/**
 * The requests of the editor, list and library calls: method, path under the base URL and the
 * fields they carry (empty optional fields left out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiEditorRequestsTest {

    /**
     * Holds Api's base URL from before the test. Api keeps it between calls, so it must be put
     * back for other test classes.
     */
    private String savedBaseUrl;

    @Before
    public void setBase() {
        savedBaseUrl = Api.getBaseUrl();
        // A fixed local address; only the paths and fields are compared, so the host never
        // matters.
        Api.setBaseUrl("http://127.0.0.1:9");
    }

    @After
    public void restoreBase() {
        Api.setBaseUrl(savedBaseUrl);
    }

    @Test
    public void questionCallsSendProjectPageAndQuestion() {
        Request get = Api.getQuestionDetail("u1", "p1", "q1").makeHttpRequest();
        assertEquals("GET", get.method());
        assertEquals(Api.PATH_QUESTION_DETAIL, get.url().encodedPath());
        assertEquals("p1", get.url().queryParameter("project_id"));
        assertEquals("q1", get.url().queryParameter("question_id"));

        // The integer location 2 arrives in the form as the string "2".
        Map<String, String> create = form(Api.createNewQuestion("u1", "p1", "page1", 2, "{\"title\":\"Q\"}").makeHttpRequest(),
                Api.PATH_CREATE_QUESTION);
        assertEquals("page1", create.get("page_id"));
        assertEquals("2", create.get("location"));
        assertEquals("{\"title\":\"Q\"}", create.get("question_json"));

        Map<String, String> order = form(Api.orderQuestion("u1", "p1", "[[\"q2\",\"q1\"]]", "q2").makeHttpRequest(),
                Api.PATH_ORDER_QUESTION);
        // The order JSON passes through unchanged, and the caller's id goes into the oid field.
        assertEquals("[[\"q2\",\"q1\"]]", order.get("orderarr"));
        assertEquals("q2", order.get("question_id"));
        assertEquals("u1", order.get("oid"));
    }

    @Test
    public void endDescriptionCallsTargetProjectOrCondition() {
        Map<String, String> create = form(Api.createEndDescCondition("p1", "{\"content\":\"Well done\"}").makeHttpRequest(),
                Api.PATH_END_DESC_CREATE);
        assertEquals("p1", create.get("project_id"));
        assertEquals("{\"content\":\"Well done\"}", create.get("desc"));

        Map<String, String> edit = form(Api.editEndDescCondition("c1", "{}").makeHttpRequest(), Api.PATH_END_DESC_EDIT);
        assertEquals("c1", edit.get("condition_id"));
        // Editing targets the condition alone, with no project_id field at all.
        assertFalse(edit.containsKey("project_id"));

        // The setting type travels as text, and the GET and POST calls share one path.
        assertEquals("1", form(Api.switchEndDescType("p1", 1).makeHttpRequest(), Api.PATH_END_DESC_TYPE).get("setting_type"));
        Request type = Api.getEndDescType("p1").makeHttpRequest();
        assertEquals("GET", type.method());
        assertEquals(Api.PATH_END_DESC_TYPE, type.url().encodedPath());
    }

    @Test
    public void themeAndCoverCallsLeaveOutWhatIsNotGiven() {
        // A null project id is left out of the query entirely, and the same holds for a null
        // is_public in the next call.
        HttpUrl publicThemes = Api.getTheme("on", null).makeHttpRequest().url();
        assertEquals(Api.PATH_THEME, publicThemes.encodedPath());
        assertEquals("on", publicThemes.queryParameter("is_public"));
        assertNull(publicThemes.queryParameter("project_id"));

        HttpUrl current = Api.getTheme(null, "p1").makeHttpRequest().url();
        assertNull(current.queryParameter("is_public"));
        assertEquals("p1", current.queryParameter("project_id"));

        assertEquals("t9", form(Api.setTheme2("u1", "p1", "t9").makeHttpRequest(), Api.PATH_THEME).get("theme_id"));
        // In contrast to the theme query, a null cover URL is still sent, as an empty string.
        assertEquals("", form(Api.setCoverUrl("p1", null).makeHttpRequest(), Api.PATH_SET_COVER).get("cover_url"));
    }

    @Test
    public void coverUploadSendsTheFileAsAPart() throws Exception {
        // A temp file with three bytes of content, so the upload has a real file to attach.
        File file = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Request request = Api.uploadCover("p1", file).makeHttpRequest();

        assertEquals(Api.PATH_UPLOAD_COVER, request.url().encodedPath());
        MultipartBody body = (MultipartBody) request.body();
        boolean hasFilePart = false;
        for (MultipartBody.Part part : body.parts()) {
            // A part may have no headers, or no Content-Disposition header, and both cases count
            // as not the file part.
            String disposition = part.headers() == null ? "" : part.headers().get("Content-Disposition");
            // The part must carry both the field name "cover" and a filename, which marks it as a
            // file upload rather than a plain field.
            if (disposition != null && disposition.contains("name=\"cover\"") && disposition.contains("filename=")) {
                hasFilePart = true;
            }
        }
        assertTrue(hasFilePart);
    }

    @Test
    public void listCallsPageAndFilter() {
        // The arguments give page 2, order -1 and with_folder "1"; the false flag is not checked
        // here.
        HttpUrl created = Api.getProjectList("u1", 2, false, -1, "1").makeHttpRequest().url();
        assertEquals(Api.PATH_PROJECT_LIST, created.encodedPath());
        assertEquals("2", created.queryParameter("page"));
        assertEquals("-1", created.queryParameter("order"));
        assertEquals("1", created.queryParameter("with_folder"));

        HttpUrl inFolder = Api.getProjectListInFolder("u1", 1, "f1", "0").makeHttpRequest().url();
        assertEquals("f1", inFolder.queryParameter("folder_id"));

        // A null search text is sent as an empty search_txt rather than left out.
        assertEquals("", Api.searchCoworkProjectList("u1", 1, null).makeHttpRequest().url().queryParameter("search_txt"));

        // Here both a null label and an empty label are left out of the query.
        HttpUrl templates = Api.getHomeTemplate("s1", null, "", 3).makeHttpRequest().url();
        assertEquals("s1", templates.queryParameter("scene"));
        assertNull(templates.queryParameter("label_scene"));
        assertNull(templates.queryParameter("label_industry"));

        HttpUrl topics = Api.getTopicList(2).makeHttpRequest().url();
        assertEquals(Api.PATH_TOPIC_PAGE_LIST, topics.encodedPath());
        assertEquals("2", topics.queryParameter("page"));
    }

    @Test
    public void scoreCopyAndReportCalls() {
        // The float score 2.5f is written as "2.5".
        Map<String, String> apply = form(Api.postScoreCopyList("p1", "[\"q1\",\"q2\"]", 2.5f).makeHttpRequest(),
                Api.PATH_SCORE_COPY_APPLY);
        assertEquals("[\"q1\",\"q2\"]", apply.get("snapshot"));
        assertEquals("2.5", apply.get("total_score"));

        assertEquals("p1", form(Api.cleanReport("p1").makeHttpRequest(), Api.PATH_CLEAN_REPORT).get("project_id"));
    }

    @Test
    public void blankProjectCreationCarriesTitleAndOnlyGivenIds() {
        // The project body is JSON, so its keys are checked as substrings. The empty and null
        // arguments leave p_type and folder_id out of the body.
        Request request = Api.createNew("u1", "My title", "", "<p>Hi</p>", "", "vote", null).makeHttpRequest();

        assertEquals(Api.PATH_CREATE_NEW, request.url().encodedPath());
        String body = bodyText(request);
        assertTrue(body.contains("\"title\":\"My title\""));
        assertTrue(body.contains("\"scene_type\":\"vote\""));
        assertFalse(body.contains("\"p_type\""));
        assertFalse(body.contains("\"folder_id\""));
    }

    /**
     * Asserts POST and the path, then copies every form field into a map. A name sent twice keeps
     * its last value, and a body that is not a FormBody fails the cast.
     */
    private static Map<String, String> form(Request request, String path) {
        assertEquals("POST", request.method());
        assertEquals(path, request.url().encodedPath());
        FormBody body = (FormBody) request.body();
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < body.size(); i++) {
            fields.put(body.name(i), body.value(i));
        }
        return fields;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8 text. An IOException becomes
     * an AssertionError, so callers need no throws clause.
     */
    private static String bodyText(Request request) {
        try {
            okio.Buffer buffer = new okio.Buffer();
            request.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
