/*
 * Tests MyCollectionActivity, opened from the "Me" tab, whose ViewPager2 holds a
 * collected-templates page and a personal-library page. collection opens the screen and lets it
 * lay out; page finds a tab's fragment by type and row returns a bound row of its list. Tests seed
 * collected template ids or personal-library projects into the server state, then check row
 * titles, started intents, paging and the empty view.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.BaseSupportHeaderAndLoadMoreRecyclerViewAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;

import org.junit.Test;

import java.time.Duration;

import survey.standin.State;

/**
 * My collection, from the "Me" tab: collected templates open their preview; an item of
 * the personal library is copied into a new project and opened in the editor.
 */
public class MyCollectionActivityTest extends AppTestBase {

    /**
     * The explicit next started intent is handed to follow because a second check of the queue
     * would return nothing.
     */
    private static MyCollectionActivity collection() {
        HomeActivity home = UserCenterFragmentTest.meTab();
        home.findViewById(R.id.collection_view).performClick();
        MyCollectionActivity screen = (MyCollectionActivity) UserCenterFragmentTest.follow(home,
                shadowOf(home).getNextStartedActivity());
        MessageActivityTest.frames();
        return screen;
    }

    /**
     * The fragment is found by class among those attached, so the tab order does not matter; an
     * AssertionError names the missing type.
     */
    private static View page(MyCollectionActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " of " + list.getAdapter().getItemCount(), holder);
        return holder.itemView;
    }

    @Test
    public void collectedTemplateOpensItsPreview() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // The template added last is the one expected at row 0.
            a.collectedLibs.add("1001");
            a.collectedLibs.add("1002");
        }
        MyCollectionActivity screen = collection();

        View latest = row(page(screen, PublicCollectionFragment.class), 0);
        String title = server.catalog.template("1002").get("title").getAsString();
        assertEquals(title, ((TextView) latest.findViewById(R.id.title_txt)).getText().toString());
        // Clicking opens the preview with the lib id as wj_data and the catalog's project_id as
        // projectionId.
        latest.findViewById(R.id.parent).performClick();

        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(TemplatePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1002", preview.getStringExtra("wj_data"));
        assertEquals(server.catalog.template("1002").get("project_id").getAsString(), preview.getStringExtra("projectionId"));
    }

    @Test
    public void personalLibraryItemIsCopiedIntoTheEditor() {
        State.Account a = UserCenterFragmentTest.signIn();
        State.Project mine;
        synchronized (server.state) {
            mine = server.state.newProject(a, "Club sign-up", "form");
            server.state.addQuestion(mine, mine.pages.get(0), 6, "Your name", java.util.Collections.<String>emptyList(), null);
            // A personal_lib entry in a project's settings is what lists it on the
            // personal-library page.
            mine.settings.addProperty("personal_lib", State.now());
        }
        MyCollectionActivity screen = collection();
        ((ViewPager2) screen.findViewById(R.id.viewPager2)).setCurrentItem(1);
        MessageActivityTest.frames();

        View item = row(page(screen, UserCollectionFragment.class), 0);
        assertEquals("Club sign-up", ((TextView) item.findViewById(R.id.titleTextView)).getText().toString());
        item.findViewById(R.id.copyTextView).performClick();
        settle();
        Intent editor = null;
        for (int i = 0; i < 6 && editor == null; i++) { // the copy is done on the server a moment later
            sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            settle();
            editor = shadowOf(screen).getNextStartedActivity();
        }

        assertNotNull(editor);
        assertEquals(EditProjectWebActivity.class.getName(), editor.getComponent().getClassName());
        String copyId = editor.getStringExtra("projectionId");
        State.Project copy = server.state.projects.get(copyId);
        // The copy is titled with the original's title after the 副本- prefix, belongs to the same
        // account and keeps its one question.
        assertEquals("副本-Club sign-up", copy.title);
        assertEquals(a.id, copy.ownerId);
        assertEquals(1, copy.questions().size());
        assertEquals(host() + "/m/edit/" + copyId, editor.getStringExtra(CommonWebActivity.URL_TAG));
    }

    @Test
    public void aLibraryPageThatFailedLoadsOnTheNextTry() {
        State.Account a = UserCenterFragmentTest.signIn();
        synchronized (server.state) {
            // 25 items make two pages: 20 on the first and 5 on the second.
            for (int i = 0; i < 25; i++) {
                server.state.newProject(a, "Lib " + i, "form").settings.addProperty("personal_lib", State.now());
            }
        }
        MyCollectionActivity screen = collection();
        ((ViewPager2) screen.findViewById(R.id.viewPager2)).setCurrentItem(1);
        MessageActivityTest.frames();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page(screen, UserCollectionFragment.class).findViewById(R.id.recyclerView)).getAdapter();
        BaseSupportHeaderAndLoadMoreRecyclerViewAdapter.OnLoadMoreListener more = ((BaseSupportHeaderAndLoadMoreRecyclerViewAdapter<?>) adapter).getOnLoadMoreListener();
        // 21 is the first page of 20 plus the load-more footer.
        assertEquals(20 + 1, adapter.getItemCount()); // page 1 and the load-more footer

        // Port 1 on localhost refuses the connection, so the request for page 2 fails.
        pointAt("http://127.0.0.1:1"); // page 2 fails
        more.onLoadMore();
        settle();
        pointAt(host());
        // The retry asks again for page 2: 25 + 1 shows the last 5 arrived; if the failed page had
        // been skipped, the request would be for an empty page 3 and the count would stay 21.
        more.onLoadMore();
        settle();
        assertEquals(25 + 1, adapter.getItemCount());
    }

    @Test
    public void nothingCollectedShowsTheEmptyView() {
        UserCenterFragmentTest.signIn();
        MyCollectionActivity screen = collection();
        assertEquals(View.VISIBLE, page(screen, PublicCollectionFragment.class).findViewById(R.id.emptyLayout).getVisibility());
        assertTrue(((RecyclerView) page(screen, PublicCollectionFragment.class).findViewById(R.id.recyclerView))
                .getAdapter().getItemCount() <= 1); // at most the load-more footer
    }

    /**
     * The InterruptedException becomes an AssertionError so callers need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
