/*
 * Checks the template tab of HomeActivity, whose fragment is found by the tag "TemplateFragment".
 * openFeed logs in with a separate mobile number for each test, gives that account one project so
 * the feed has a project row, and then opens home. Each tap is followed by getNextStartedActivity,
 * which takes the intent off Robolectric's queue, so each later tap reads its own intent. The
 * shown banner's id is kept in Caches under CacheKey.BANNER_ID; showing a banner is reported as an
 * event with action "2" and clicking it as action "1".
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import static com.minotor.wenjuanwrap.HomeActivityTest.hasEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import survey.standin.State;

/** The home feed of the template tab (a tall screen, so every row is laid out). */
@Config(qualifiers = "w360dp-h2400dp")
public class TemplateHomeFragmentTest extends AppTestBase {

    private HomeActivity openFeed(String mobile) {
        HomeActivityTest.logIn(mobile);
        State.Account me = server.state.accountByMobile(mobile);
        // The project is created before home opens, so the first feed load already includes it.
        server.state.newProject(me, "我的第一份问卷", "survey");
        return HomeActivityTest.openHome();
    }

    private static View feed(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("TemplateFragment").getView();
    }

    // 2.5
    @Test
    public void feedShowsSearchBannerScenesProjectsAndTopics() {
        HomeActivity home = openFeed("13900000001");
        View feed = feed(home);
        EditText search = feed.findViewById(R.id.searchEditText);
        // String.valueOf keeps a null hint from throwing and turns it into text that fails the
        // check.
        assertTrue(String.valueOf(search.getHint()).startsWith("搜索模板"));
        assertNotNull(viewWithText(feed, "问卷调查"));
        assertNotNull(viewWithText(feed, "我的第一份问卷"));
        assertNotNull(viewWithText(feed, "人力资源专题"));
        assertNotNull(viewWithText(feed, "员工满意度调查问卷"));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.bannerImageView).getVisibility());
        // Loading the feed stores the shown banner's id in the cache.
        assertEquals("b1", Caches.getString(CacheKey.BANNER_ID));
        assertTrue(hasEvent("banner", "id", "b1", "action", "2"));

        // The banner links to a topic: the click is reported and the topic page opens.
        feed.findViewById(R.id.bannerImageView).performClick();
        settle();
        // The click is reported with action "1", unlike the "2" of the load.
        assertTrue(hasEvent("banner", "id", "b1", "action", "1"));
        Intent topic = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(host() + "/m/topic/hr", topic.getStringExtra("url_tag"));
        assertEquals("人力资源专题", topic.getStringExtra("title"));

        tap(feed, "问卷调查");
        Intent scene = shadowOf(home).getNextStartedActivity();
        assertEquals(SceneTemplateActivity.class.getName(), scene.getComponent().getClassName());
        // The scene tile passes the scene's English name as "scene_name_en".
        assertEquals("survey", scene.getStringExtra("scene_name_en"));

        tap(feed, "员工满意度调查问卷");
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1001", preview.getStringExtra("wj_data"));

        // 更多 opens the same topic URL the banner links to.
        tap(feed, "更多");
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(host() + "/m/topic/hr", more.getStringExtra("url_tag"));
    }

    // 2.5, the banner rule: each load shows the banner after the one shown last time.
    @Test
    public void pullToRefreshRotatesTheBanner() {
        HomeActivity home = openFeed("13900000002");
        assertEquals("b1", Caches.getString(CacheKey.BANNER_ID));
        SmartRefreshLayout refresh = feed(home).findViewById(R.id.refreshLayout);
        // autoRefresh(0) starts the refresh with no delay; settle and two seconds of looper time
        // let the refresh finish.
        refresh.autoRefresh(0);
        settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        settle();
        // With b1 cached from the first load, the refresh shows and caches b2.
        assertEquals("b2", Caches.getString(CacheKey.BANNER_ID));
        assertTrue(hasEvent("banner", "id", "b2", "action", "2"));
    }

    // 2.6
    @Test
    public void wenwenAiOpensTheAssistantPage() {
        HomeActivity home = openFeed("13900000003");
        tap(feed(home), "问问AI");
        Intent ai = shadowOf(home).getNextStartedActivity();
        assertEquals(AIWebActivity.class.getName(), ai.getComponent().getClassName());
        // From the feed, the assistant opens at /m/ai/ with no query.
        assertEquals(host() + "/m/ai/", ai.getStringExtra("url_tag"));
    }

    // 2.7
    @Test
    public void searchBarOpensTemplateSearchWithThePlaceholder() {
        HomeActivity home = openFeed("13900000004");
        EditText search = feed(home).findViewById(R.id.searchEditText);
        // A click on the search field starts ModelSearchActivity instead of taking typed text.
        search.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ModelSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The field's hint is passed on as "search_text".
        assertEquals(String.valueOf(search.getHint()), intent.getStringExtra("search_text"));
        ModelSearchActivity page = start(ModelSearchActivity.class, intent);
        // Started with that same intent, the search page shows the passed text as its own hint.
        assertEquals(search.getHint().toString(), String.valueOf(((EditText) page.findViewById(R.id.search_edt)).getHint()));
    }
}
