/*
 * Starts each older template screen directly with start and an explicit intent, then checks what
 * it lists against the server catalogue. assertShownExactly does the checking for every filter: it
 * walks every catalogue template and asserts the title is on screen when the predicate accepts it
 * and absent when it does not, so a filter that shows too much fails as surely as one that shows
 * too little. pass moves the main looper's clock forward for work posted with a delay, such as
 * list show and hide animations, then settles. The tall screen set on the class keeps all cards
 * laid out, so a missing title reflects the filter and not the screen size.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The older template screens nothing in the tree starts, each started as Android would
 * start it (declared in the manifest): TemplateCenterActivity, SelectedTemplateActivity,
 * SearchActivityV2, TopicListActivity. (SceneListFragment has no host activity, so it can't be
 * started on its own.)
 */
@Config(qualifiers = "w360dp-h2400dp")
public class OldTemplateScreensTest extends AppTestBase {

    /** Whether the catalogue template with this title is on screen, for each template the rule picks. */
    private static void assertShownExactly(View grid, java.util.function.Predicate<JsonObject> rule) {
        // Both directions are checked for each template, and the title doubles as the assertion
        // message so a failure names the template.
        for (JsonObject t : server.catalog.list("templates")) {
            View shown = viewWithText(grid, t.get("title").getAsString());
            if (rule.test(t)) assertNotNull(t.get("title").getAsString(), shown);
            else assertNull(t.get("title").getAsString(), shown);
        }
    }

    private static void pass(long ms) {
        // idleFor runs main-looper tasks due within ms milliseconds, then settle runs whatever
        // those tasks queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    @Test
    public void templateCentreFiltersByLabelAndIndustry() {
        // The folder id "f1" passes through the centre to the preview intent, which is checked at
        // the end.
        TemplateCenterActivity centre = start(TemplateCenterActivity.class, new Intent().putExtra("folderId", "f1"));
        View grid = centre.findViewById(R.id.contentList);
        assertShownExactly(grid, t -> true);

        RecyclerView labels = centre.findViewById(R.id.sceneRecyclerView);
        // Index 0 is the 全部 tab, so index 1 is the first real label.
        assertEquals("全部", texts(labels).get(0));
        String label = texts(labels).get(1);
        tap(labels, label);
        // The label is matched with its quotes against the labels array's JSON text, so only whole
        // entries count: "考试" matches ["考试"] but not ["期末考试"].
        assertShownExactly(grid, t -> t.getAsJsonArray("labels").toString().contains("\"" + label + "\""));

        RecyclerView industries = centre.findViewById(R.id.industryRecyclerView);
        String industry = texts(industries).get(1);
        tap(industries, industry);
        // With both tabs chosen, a template must carry the label and have the chosen industry.
        assertShownExactly(grid, t -> t.getAsJsonArray("labels").toString().contains("\"" + label + "\"")
                && industry.equals(t.get("industry").getAsString()));

        // Going back to 全部 drops the label filter but keeps the industry filter.
        tap(labels, "全部");
        assertShownExactly(grid, t -> industry.equals(t.get("industry").getAsString()));
        // The first catalogue template with the chosen industry is the one tapped, and its id and
        // title are what the preview intent must carry.
        JsonObject first = server.catalog.filter("templates", t -> industry.equals(t.get("industry").getAsString())).get(0);
        tap(grid, first.get("title").getAsString());
        Intent preview = shadowOf(centre).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The template id travels as "wj_data".
        assertEquals(first.get("id").getAsString(), preview.getStringExtra("wj_data"));
        assertEquals("f1", preview.getStringExtra("folderId"));
    }

    @Test
    public void curatedTemplatesFilterByType() {
        SelectedTemplateActivity curated = start(SelectedTemplateActivity.class, new Intent());
        View root = curated.getWindow().getDecorView();
        View grid = curated.findViewById(R.id.contentList);
        assertShownExactly(grid, t -> true);

        // Tapping 全部类型 opens the type list; pass(200) lets it finish showing before its visibility
        // is checked.
        tap(root, "全部类型");
        pass(200);
        assertEquals(View.VISIBLE, curated.findViewById(R.id.tab_list_layout).getVisibility());
        ListView tabs = curated.findViewById(R.id.tab_list);
        int exam = texts(tabs).indexOf("考试");
        // performItemClick is given the row's view, with position and id both set to the row
        // index.
        tabs.performItemClick(tabs.getChildAt(exam), exam, exam);
        // pass(300) lets the list finish hiding, after which it must be GONE.
        pass(300);
        assertEquals(View.GONE, curated.findViewById(R.id.tab_list_layout).getVisibility());
        // The 考试 type keeps only templates whose scene is "assess".
        assertShownExactly(grid, t -> "assess".equals(t.get("scene").getAsString()));
        // The chosen type's name stays on screen once the list closes.
        assertNotNull(viewWithText(root, "考试"));

        tap(grid, "安全生产知识考试");
        Intent preview = shadowOf(curated).getNextStartedActivity();
        assertEquals("2001", preview.getStringExtra("wj_data"));
    }

    @Test
    public void oldSearchShowsHotWordsFindsTemplatesAndKeepsHistory() {
        SearchActivityV2 search = start(SearchActivityV2.class, new Intent());
        View root = search.getWindow().getDecorView();
        // Hot words are shown before any search is made.
        assertNotNull(viewWithText(search.findViewById(R.id.hot_tag_layout), "满意度"));
        EditText box = search.findViewById(R.id.search_edt);
        box.setText("员工");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Running a search hides the history block.
        assertEquals(View.GONE, search.findViewById(R.id.history_linear).getVisibility());
        // The count text expects exactly five templates, the number that matches accepts for "员工"
        // in the catalogue.
        assertEquals("共找到5个相关模板", ((TextView) search.findViewById(R.id.reference_txt)).getText().toString());
        assertShownExactly(search.findViewById(R.id.search_result_list),
                t -> matches(t, "员工"));
        // The activity is finished and a fresh one started, so the recent tag proves the history
        // outlives the first instance.
        search.finish();

        search = start(SearchActivityV2.class, new Intent());
        assertNotNull(viewWithText(search.findViewById(R.id.recent_tag_layout), "员工"));
    }

    /**
     * A keyword matches a template if it appears in any of the four named fields, using the
     * catalogue's own matching rule.
     */
    static boolean matches(JsonObject t, String word) {
        return survey.standin.Catalog.matches(t, word, "title", "labels", "industry", "begin_desc");
    }

    @Test
    public void topicListOpensATopicPage() {
        // The topic list is opened after logging in.
        HomeActivityTest.logIn("13400000001");
        TopicListActivity list = start(TopicListActivity.class, new Intent());
        ListView topics = list.findViewById(R.id.topic_list);
        // Footer views are subtracted from the adapter count, so 3 counts topics only.
        assertEquals(3, topics.getAdapter().getCount() - topics.getFooterViewsCount());
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(host() + "/m/topic/hr", page.getStringExtra("url_tag"));
        assertEquals("人力资源专题", page.getStringExtra("title"));
        Activity topic = start(CommonWebActivity.class, page);
        // startsWith leaves room for query parameters added when the page loads.
        assertTrue(shadowOf(((CommonWebActivity) topic).webView).getLastLoadedUrl().startsWith(host() + "/m/topic/hr"));
    }
}
