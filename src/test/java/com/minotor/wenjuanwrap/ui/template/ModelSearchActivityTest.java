/*
 * Tests the template search screen. It covers hot words and hot templates on open, history kept
 * after a submitted search across reopenings, and suggestions while typing. It also covers results
 * filtered by scene and then by industry, and the AI answer that creates a project for the
 * logged-in account. Every test opens the screen with the same "search_text" extra. Text is typed
 * into search_edt and submitted through the keyboard's search action, with settle() after each
 * step. The last test calls the scene and industry list requests through RetrofitFactory directly,
 * without the screen.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.network.data.HotModelResponseData;
import com.minotor.wenjuanwrap.network.retrofit.RetrofitFactory;
import com.minotor.wenjuanwrap.network.retrofit.entity.BaseEntity;
import com.minotor.wenjuanwrap.network.retrofit.entity.SearchIndustryInfo;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.Constants;

import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import survey.standin.State;

/** Template search with history, hot words, suggestions, results and filters. */
@Config(qualifiers = "w360dp-h2400dp")
public class ModelSearchActivityTest extends AppTestBase {

    private static ModelSearchActivity open() {
        // The "search_text" extra carries the prompt shown in the search box.
        return start(ModelSearchActivity.class, new Intent().putExtra("search_text", "搜索模板，如：满意度调查"));
    }

    private static void type(ModelSearchActivity page, String text) {
        ((EditText) page.findViewById(R.id.search_edt)).setText(text);
        settle();
    }

    private static void submit(ModelSearchActivity page) {
        ((EditText) page.findViewById(R.id.search_edt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static View root(ModelSearchActivity page) {
        return page.getWindow().getDecorView();
    }

    // 11.1
    @Test
    public void searchPageShowsHotWordsHotTemplatesAndKeepsHistory() {
        ModelSearchActivity page = open();
        // With no searches yet, the history row is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.recent_linear).getVisibility());
        assertNotNull(viewWithText(root(page), "\uD83D\uDD25满意度"));
        assertNotNull(viewWithText(root(page), "投票"));
        ListView hot = page.findViewById(R.id.hot_model_list);
        assertTrue(hot.getAdapter().getCount() > 0);

        type(page, "员工");
        submit(page);
        // The screen is finished and reopened, so the history shown next must outlive the
        // activity.
        page.finish();

        page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.recent_linear).getVisibility());
        // The submitted word 员工 is shown as a history tag.
        assertNotNull(viewWithText(page.findViewById(R.id.recent_tag_layout), "员工"));

        hot = page.findViewById(R.id.hot_model_list);
        HotModelResponseData.ResultBean first = (HotModelResponseData.ResultBean) hot.getAdapter().getItem(0);
        // Clicking the first hot template opens TemplatePreviewActivity, with that item's title as
        // "p_title" and its id as "wj_data".
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        Intent preview = shadowOf(page).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(first.getTitle_as_txt(), preview.getStringExtra("p_title"));
        assertEquals(first.getId(), preview.getStringExtra("wj_data"));
    }

    // 11.1, a harmless mistake: searching with an empty box does nothing and stores nothing.
    @Test
    public void emptySearchIsIgnored() {
        ModelSearchActivity page = open();
        submit(page);
        // Submitting an empty box shows no results.
        assertEquals(View.GONE, page.findViewById(R.id.resultContainer).getVisibility());
        page.finish();
        page = open();
        // Nothing is stored either: after reopening, the history row is still hidden.
        assertEquals(View.GONE, page.findViewById(R.id.recent_linear).getVisibility());
    }

    // 11.2
    @Test
    public void typingSuggestsWordsTopicsAndTemplates() {
        ModelSearchActivity page = open();
        type(page, "人力");
        View list = page.findViewById(R.id.searchAssociateList);
        assertNotNull(viewWithText(list, "人力资源专题"));
        // A topic row opens CommonWebActivity on host() plus /m/topic/hr.
        tap(list, "人力资源专题");
        Intent topic = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(host() + "/m/topic/hr", topic.getStringExtra("url_tag"));

        type(page, "员工满意度");
        list = page.findViewById(R.id.searchAssociateList);
        // The word row comes first; the template row carries its use count.
        assertEquals("员工满意度调查问卷", texts(list).get(texts(list).indexOf("5320次引用") - 1));
        tap(list, "5320次引用");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The template row opens its preview with "1001" as "wj_data".
        assertEquals("1001", intent.getStringExtra("wj_data"));
    }

    // 11.2, a word row searches for its own word, not for the letters typed so far.
    @Test
    public void tappingAWordSuggestionSearchesThatWord() {
        ModelSearchActivity page = open();
        type(page, "员工满");
        tap(page.findViewById(R.id.searchAssociateList), "员工满意度调查问卷");
        // The box takes the full word of the tapped row, replacing 员工满.
        assertEquals("员工满意度调查问卷", ((EditText) page.findViewById(R.id.search_edt)).getText().toString());
        // The full word is saved to history, which shows that a search ran on it.
        assertNotNull(viewWithText(page.findViewById(R.id.recent_tag_layout), "员工满意度调查问卷"));
    }

    // 11.3
    @Test
    public void resultsFilterBySceneAndIndustry() {
        ModelSearchActivity page = open();
        type(page, "员工");
        submit(page);
        View results = page.findViewById(R.id.searchResultRecyclerView);
        assertNotNull(viewWithText(results, "员工满意度调查问卷"));
        // Before any filter, both templates are in the results.
        assertNotNull(viewWithText(results, "新员工入职培训考试"));

        tap(results, "全部场景");
        View scenes = page.findViewById(R.id.sceneRecyclerView);
        assertEquals(View.VISIBLE, scenes.getVisibility());
        // Choosing 考试 closes the scene list and leaves only the exam template.
        tap(scenes, "考试");
        assertEquals(View.GONE, scenes.getVisibility());
        results = page.findViewById(R.id.searchResultRecyclerView);
        assertNull(viewWithText(results, "员工满意度调查问卷"));
        assertNotNull(viewWithText(results, "新员工入职培训考试"));

        tap(results, "全部行业");
        // 教育 is applied on top of the 考试 filter and leaves no template.
        tap(page.findViewById(R.id.industryRecyclerView), "教育");
        results = page.findViewById(R.id.searchResultRecyclerView);
        assertNull(viewWithText(results, "新员工入职培训考试"));
        // The empty row leads to the template feedback page.
        tap(results, "暂无数据");
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(Constants.FEEDBACK_URL, feedback.getStringExtra("url_tag"));
    }

    // 11.4
    @Test
    public void aiAnswerCreatesANewProject() {
        // Logs in by mobile number so that the project's owner can be checked below.
        HomeActivityTest.logIn("13700000001");
        ModelSearchActivity page = open();
        type(page, "员工满意度");
        submit(page);
        View results = page.findViewById(R.id.searchResultRecyclerView);
        // The second text in the results is the AI answer, which starts with the quoted search
        // word.
        assertTrue(texts(results).get(1).startsWith("根据“员工满意度”"));
        tap(results, "生成问卷");
        // Creating the project is asynchronous, so the test waits until the page has recorded a
        // started activity.
        CreateNewDialogTest.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(EditProjectWebActivity.class.getName(), editor.getComponent().getClassName());
        String pid = editor.getStringExtra("projectionId");
        State.Project created = server.state.projects.get(pid);
        // The editor opens host() plus /m/edit/ plus the new id. The project is marked createType
        // "ai", is owned by the logged-in account and holds at least one question.
        assertEquals(host() + "/m/edit/" + pid, editor.getStringExtra("url_tag"));
        assertEquals("ai", created.createType);
        assertEquals(server.state.accountByMobile("13700000001").id, created.ownerId);
        assertTrue(created.questions().size() > 0);
    }

    // 11.3, the Retrofit calls of RetrofitService: the same scene and industry lists.
    @Test
    public void retrofitServiceReadsSceneAndIndustryLists() {
        // blockingFirst waits for the first value of the request's Observable, so no settle() is
        // needed.
        BaseEntity<List<SelectedModelTypeBean>> scenes = RetrofitFactory.getInstance().getSceneListForSearchResult(0).blockingFirst();
        assertTrue(scenes.isSuccess());
        assertEquals("问卷", scenes.getData().get(0).getTitle());
        BaseEntity<SearchIndustryInfo> industries = RetrofitFactory.getInstance().getIndustryListForSearchResult(1, 3).blockingFirst();
        assertTrue(industries.isSuccess());
        // The call with 1 and 3 is answered with three industry sectors.
        assertEquals(3, industries.getData().getIndustrySectorList().size());
    }
}
