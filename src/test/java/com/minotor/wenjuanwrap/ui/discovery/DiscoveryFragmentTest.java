/*
 * Exercises the discovery tab against the catalog held by the test server: the feed list and
 * carousel, the channel popup, the channel page, article search and the article page. discovery()
 * signs in, opens home and taps the tab, and stores the HomeActivity in a static field that later
 * intent checks read. row() both finds an article by title and clicks it, so the next started
 * activity is read right after. Expected counts come from server.catalog, so the assertions follow
 * whatever data it holds.
 */
package com.minotor.wenjuanwrap.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.DiscoveryResponseData;
import com.minotor.wenjuanwrap.network.data.DiscoveryTypeResponseData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The discovery tab's articles, a channel, article search, reading and sharing. */
@Config(qualifiers = "w360dp-h2400dp")
public class DiscoveryFragmentTest extends AppTestBase {

    /**
     * Set by discovery() in each test; the tests read the activities it started.
     */
    private static HomeActivity home;

    /** Home's 发现 tab, as a signed-in person opens it. */
    private static View discovery(String mobile) {
        HomeActivityTest.logIn(mobile);
        home = HomeActivityTest.openHome();
        tap(home.getWindow().getDecorView(), "发现");
        // The fragment is found by its tag, and its root view serves as the feed for the rest of
        // the test.
        return home.getSupportFragmentManager().findFragmentByTag("DiscoveryFragment").getView();
    }

    private static String title(String articleId) {
        // Looks titles up in the catalog by article id, so a test doesn't depend on the title
        // text.
        return server.catalog.find("articles", "id", articleId).get("title").getAsString();
    }

    /** The article at a row of a list, as the app's adapter holds it. */
    private static DiscoveryResponseData.ArticleBean row(ListView list, String title) {
        // Only ArticleBean items count, so header and footer rows are skipped; getChildAt is
        // offset by the first visible position, so the matching row must currently have a view.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof DiscoveryResponseData.ArticleBean && title.equals(((DiscoveryResponseData.ArticleBean) item).getTitle())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return (DiscoveryResponseData.ArticleBean) item;
            }
        }
        // A missing title fails the test and names the title.
        throw new AssertionError("no row " + title);
    }

    // 12.1
    @Test
    public void feedShowsCarouselAndArticlesAndOpensAChannel() {
        View feed = discovery("13300000001");
        ListView list = feed.findViewById(R.id.discovery_list);
        List<JsonObject> all = server.catalog.list("articles");
        // The list's row count, without headers and footers, must equal the catalog's article
        // count.
        assertEquals(all.size(), list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ViewPager carousel = feed.findViewById(R.id.ad_pager);
        // The carousel adapter reports 10000 times the number of articles marked top; for example,
        // 3 top articles give a count of 30000.
        assertEquals(server.catalog.filter("articles", a -> a.has("top") && a.get("top").getAsBoolean()).size() * 10000,
                carousel.getAdapter().getCount());

        DiscoveryResponseData.ArticleBean opened = row(list, all.get(0).get("title").getAsString());
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked bean as a Serializable, and its URL must match.
        assertEquals(opened.getUrl(), ((DiscoveryResponseData.ArticleBean) detail.getSerializableExtra("article")).getUrl());

        feed.findViewById(R.id.filter_img).performClick();
        settle();
        PopupWindow channels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(channels.getContentView(), "行业案例");
        // The clock is advanced 150 ms before settling so that work posted with a delay after the
        // tap can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        settle();
        assertTrue(!channels.isShowing());
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleChannelActivity.class.getName(), channel.getComponent().getClassName());
        // The chosen channel's TypeBean is passed as the type_bean extra.
        assertEquals("行业案例", ((DiscoveryTypeResponseData.TypeBean) channel.getSerializableExtra("type_bean")).getTitle());
    }

    // 12.2
    @Test
    public void channelListsOnlyItsArticles() {
        View feed = discovery("13300000002");
        feed.findViewById(R.id.filter_img).performClick();
        settle();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "调研方法");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        settle();
        ArticleChannelActivity channel = (ArticleChannelActivity) follow(home);
        View root = channel.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "调研方法"));
        // The channel id comes from the intent extra; every catalog article must then be shown if
        // its channel matches and absent otherwise.
        String channelId = ((DiscoveryTypeResponseData.TypeBean) channel.getIntent().getSerializableExtra("type_bean")).getId();
        for (JsonObject a : server.catalog.list("articles")) {
            View shown = viewWithText(channel.findViewById(R.id.discovery_list), a.get("title").getAsString());
            if (channelId.equals(a.get("channel").getAsString())) assertNotNull(shown);
            else assertNull(shown);
        }
        row(channel.findViewById(R.id.discovery_list), "抽样方法入门：随机、分层与整群");
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(channel).getNextStartedActivity().getComponent().getClassName());
    }

    // 12.3
    @Test
    public void searchShowsHotWordsAndFindsArticles() {
        View feed = discovery("13300000003");
        feed.findViewById(R.id.search_img).performClick();
        ArticleSearchActivity search = (ArticleSearchActivity) follow(home);
        assertNotNull(viewWithText(search.findViewById(R.id.hot_tag_layout), server.catalog.strings("article_hot_words").get(0)));
        EditText box = search.findViewById(R.id.search_edt);
        box.setText("满意度");
        // Calling onEditorAction with the search action acts like pressing the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView results = search.findViewById(R.id.search_result_list);
        // The expected hits are the catalog articles whose title or description matches the query,
        // by the catalog's matches helper.
        List<JsonObject> hits = server.catalog.filter("articles", a -> survey.standin.Catalog.matches(a, "满意度", "title", "description"));
        assertEquals(hits.size(), results.getCount() - results.getFooterViewsCount());
        // The reference text must include the hit count.
        assertTrue(((TextView) search.findViewById(R.id.reference_txt)).getText().toString().contains(String.valueOf(hits.size())));
        row(results, hits.get(0).get("title").getAsString());
        assertEquals(ArticleDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    // 12.4
    @Test
    public void articleLoadsReloadsAndShares() {
        View feed = discovery("13300000004");
        row(feed.findViewById(R.id.discovery_list), title("a1"));
        ArticleDetailActivity article = (ArticleDetailActivity) follow(home);
        android.webkit.WebView web = article.findViewById(R.id.webView);
        // The article page loads host + /m/article/<id>/.
        assertEquals(host() + "/m/article/a1/", shadowOf(web).getLastLoadedUrl());

        ((in.srain.cube.views.ptr.PtrFrameLayout) article.findViewById(R.id.load_more_list_view_ptr_frame)).autoRefresh();
        // autoRefresh starts a pull to refresh; after a second of idle time the web view must have
        // been reloaded exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        settle();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        article.findViewById(R.id.share_img).performClick();
        // Choosing 微信 in the share dialog must lead to a dialog showing share_success.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信");
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(texts(toast.getWindow().getDecorView()).contains(article.getString(R.string.share_success)));
    }
}
