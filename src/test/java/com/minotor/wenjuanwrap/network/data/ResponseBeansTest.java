/*
 * Parses sample JSON answers into the response beans with a plain Gson and checks the getters the
 * screens rely on. No server or Android UI is involved; each test builds its own JSON. The topic
 * tests show that TopicResponseData accepts both an array and an object under "data". The last
 * test shows that each ResponseData error keeps the text of its own answer.
 */
package com.minotor.wenjuanwrap.network.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Answers of the service read into the beans the screens use: the two shapes of the topic list,
 * the paged lists that serve search screens, and the few beans that derive values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseBeansTest {

    /**
     * Gson with default settings, shared by all tests; it keeps no state between parses.
     */
    private final Gson gson = new Gson();

    @Test
    public void topicListReadsTheHomeArrayShape() {
        TopicResponseData data = gson.fromJson("{\"status_code\":1,\"data\":["
                + "{\"id\":\"t1\",\"title\":\"Spring\",\"tab_list\":[{\"id\":\"a\",\"title\":\"All\"}]},"
                + "{\"id\":\"t2\",\"title\":\"Exams\"}]}", TopicResponseData.class);

        assertEquals(1, data.getStatusCode());
        assertEquals(2, data.getData().size());
        assertEquals("Spring", data.getData().get(0).getTitle());
        assertEquals("a", data.getData().get(0).getTabList().get(0).getId());
        // A tab read from JSON starts out unselected.
        assertFalse(data.getData().get(0).getTabList().get(0).isSelected());
    }

    @Test
    public void topicListReadsThePagedShape() {
        // Here "data" is an object; getData() still returns a value, with total_page taken from
        // the object and the items under data_list.
        TopicResponseData data = gson.fromJson("{\"status_code\":1,\"data\":{\"total_page\":3,\"data_list\":["
                + "{\"title\":\"Spring\",\"description\":\"d\",\"target_url\":\"https://x/topic/1\",\"mobile_list_cover\":\"c\"}]}}",
                TopicResponseData.class);

        assertEquals(3, data.getData().getTotal_page());
        // In this shape the wrapper itself is empty even though data_list holds one item, so paged
        // answers must be read through getData_list().
        assertTrue(data.getData().isEmpty());
        assertEquals("https://x/topic/1", data.getData().getData_list().get(0).getTargetUrl());
        // Without a "data" field the getter returns null rather than an empty wrapper.
        assertNull(gson.fromJson("{\"status_code\":1}", TopicResponseData.class).getData());
    }

    @Test
    public void pagedListsServeSearchScreensAndSurviveAMissingDataObject() {
        DiscoveryResponseData articles = gson.fromJson("{\"data\":{\"total_page\":2,\"total_count\":21,"
                + "\"data_list\":[{\"title\":\"How to\",\"img_url\":\"i\",\"channel\":{\"id\":\"c1\",\"title\":\"Cases\"}}]}}",
                DiscoveryResponseData.class);
        // getTotal reads total_count (21) and getTotal_page reads total_page (2).
        assertEquals(21, articles.getTotal());
        assertEquals(2, articles.getTotal_page());
        assertEquals("Cases", articles.getResultData().get(0).getChannel().getTitle());

        // With no "data" object the totals read 0 and the list reads null instead of throwing.
        MessageResponseData empty = gson.fromJson("{\"status_code\":1}", MessageResponseData.class);
        assertEquals(0, empty.getTotal());
        assertEquals(0, empty.getTotal_page());
        assertNull(empty.getResultData());
    }

    @Test
    public void derivedValues() {
        // p_type arrives as a string: "2" gives 2, while a non-number or a missing field gives 0.
        assertEquals(2, gson.fromJson("{\"p_type\":\"2\"}", SceneData.class).getPTypeValue());
        assertEquals(0, gson.fromJson("{\"p_type\":\"x\"}", SceneData.class).getPTypeValue());
        assertEquals(0, new SceneData().getPTypeValue());

        // The event string decides the flags: "loading", "error" and "done" each set their own,
        // and a done event is not also loading.
        assertTrue(gson.fromJson("{\"event\":\"loading\",\"content\":\"part\"}", AIEventData.class).isLoading());
        assertTrue(gson.fromJson("{\"event\":\"error\",\"content\":\"busy\"}", AIEventData.class).isError());
        AIEventData done = gson.fromJson("{\"event\":\"done\"}", AIEventData.class);
        assertTrue(done.isDone());
        assertFalse(done.isLoading());
    }

    @Test
    public void errorWithoutFixedTextCarriesEachAnswersOwnMessage() {
        // Two answers with the same err_code must not share one message; each getError() reports
        // its own err_msg.
        ResponseData first = gson.fromJson("{\"status_code\":0,\"err_code\":14010,\"err_msg\":\"first\"}", ResponseData.class);
        ResponseData second = gson.fromJson("{\"status_code\":0,\"err_code\":14010,\"err_msg\":\"second\"}", ResponseData.class);
        assertEquals("first", first.getError().getMsg());
        assertEquals("second", second.getError().getMsg());
    }
}
