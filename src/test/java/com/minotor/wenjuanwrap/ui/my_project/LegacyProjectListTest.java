/*
 * Exercises the older project and folder list fragments inside Host, a minimal BaseActivity that
 * adds whichever fragment class its static fields name. open() sets those statics before starting
 * Host, so they must be assigned before each start. The tests seed accounts, folders, projects or
 * enterprises into server.state under its lock, open the fragment, and tap labels on screen or in
 * the latest PopupWindow. They then compare either the adapter's rows or the texts on screen, and
 * ordering checks read the adapter through rows() rather than what is visible.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.folder;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.pass;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.someone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import survey.standin.State;

/**
 * The older project list (MyProjectFragmentV2) with its sort and space pop-ups, and the
 * older folder list (MyProjectFolderFragment). No screen of the app hosts these fragments, so a
 * plain host screen of the tests holds them.
 */
public class LegacyProjectListTest extends AppTestBase {

    /** A bare screen holding one fragment of the older list, as a host screen of the app would. */
    public static class Host extends BaseActivity {
        /**
         * Static so that open() can choose the fragment before Robolectric constructs the
         * activity; the value stays set between tests until open() overwrites it.
         */
        static Class<? extends androidx.fragment.app.Fragment> fragment = MyProjectFragmentV2.class;
        /**
         * May be null, and the fragment is then given no arguments.
         */
        static Bundle args;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Adds only on a fresh create; on recreation the fragment manager restores the
            // fragment itself, and adding again would stack a second copy.
            if (savedInstanceState == null) {
                try {
                    // newInstance needs a public no-argument constructor; a reflection failure
                    // becomes an AssertionError, so the test fails instead of showing an empty
                    // host.
                    androidx.fragment.app.Fragment f = fragment.newInstance();
                    f.setArguments(args);
                    // commitNow attaches the fragment synchronously, so its views exist when start
                    // returns.
                    getSupportFragmentManager().beginTransaction().add(R.id.base_content, f).commitNow();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static Host open(Class<? extends androidx.fragment.app.Fragment> fragment, Bundle args) {
        Host.fragment = fragment;
        Host.args = args;
        Host host = start(Host.class, new Intent(RuntimeEnvironment.getApplication(), Host.class));
        // Half a second of clock lets the fragment's first list request answer and its rows be
        // laid out.
        pass(500);
        return host;
    }

    private static View popup() {
        // Reads the last popup Robolectric recorded for the application and asserts it is showing,
        // so a dismissed popup is never tapped.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** The rows the list holds (a short screen lays out only the first ones): titles, folder names. */
    private static List<String> rows(Host host, int listId) {
        ListView list = host.findViewById(listId);
        List<String> out = new ArrayList<>();
        // Walks the whole adapter rather than the visible children, so rows below a short screen
        // still count; items that are not ResultBean are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ProjectListResponseData.ResultBean) {
                ProjectListResponseData.ResultBean bean = (ProjectListResponseData.ResultBean) item;
                // Rows of item type 0 give their name and every other type gives its title, so
                // folder names and project titles end up in one list.
                out.add(bean.getItem_type() == 0 ? bean.getName() : bean.getTitle());
            }
        }
        return out;
    }

    @Test
    public void listShowsFoldersAndProjectsAndTheSortPopupReordersThem() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        folder(user, "Work");
        State.Project older = project(user, "Older one", 1);
        State.Project newer = project(user, "Newer one", 1);
        // Creation and update times run in opposite orders: older was created first but updated
        // last. The default order therefore shows Older before Newer, and sorting by creation time
        // swaps the two projects while the folder stays first.
        older.created = State.now() - 2 * State.DAY;
        newer.created = State.now() - State.DAY;
        older.updated = State.now();
        newer.updated = State.now() - State.DAY;

        Host host = open(MyProjectFragmentV2.class, null);
        assertTrue(screen(host).toString(), screen(host).contains("Work"));
        assertEquals(Arrays.asList("Work", "Older one", "Newer one"), rows(host, R.id.copy_list));

        host.findViewById(R.id.order_img).performClick();
        settle();
        tap(popup(), "按创建时间");
        pass(500);

        assertEquals(Arrays.asList("Work", "Newer one", "Older one"), rows(host, R.id.copy_list));
    }

    @Test
    public void spacePopupSwitchesToTheEnterpriseSpace() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Enterprise acme;
        // server.state is shared with the server thread, so the enterprise is inserted under its
        // lock.
        synchronized (server.state) {
            acme = new State.Enterprise();
            acme.id = server.state.oid();
            acme.name = "Acme";
            acme.adminId = user.id;
            server.state.enterprises.put(acme.id, acme);
        }
        Host host = open(MyProjectFragmentV2.class, null);
        assertTrue(screen(host).toString(), screen(host).contains("个人空间"));

        tap(host.getWindow().getDecorView(), "个人空间");
        tap(popup(), "Acme");
        pass(500);

        // Choosing the enterprise sets the account's spaceType to "2" and its entId to that
        // enterprise on the server side.
        assertEquals("2", user.spaceType);
        assertEquals(acme.id, user.entId);
        assertTrue(screen(host).toString(), screen(host).contains("Acme"));
    }

    @Test
    public void coworkTabSortsBySharingTime() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Account ann = someone("Ann");
        State.Project first = project(ann, "Shared first", 1);
        State.Project second = project(ann, "Shared second", 1);
        synchronized (server.state) {
            for (State.Project p : new State.Project[]{first, second}) {
                State.Member m = new State.Member();
                m.id = server.state.nextId();
                m.accountId = user.id;
                m.roleId = "2";
                // first was shared a day before second; the tab opens with the latest share on
                // top, and sorting by sharing time reverses that.
                m.added = p == first ? State.now() - State.DAY : State.now();
                p.members.add(m);
            }
        }
        Host host = open(MyProjectFragmentV2.class, null);
        tap(host.getWindow().getDecorView(), "协作");
        assertTrue(screen(host).toString(), screen(host).contains("Ann共享"));
        assertEquals(Arrays.asList("Shared second", "Shared first"), rows(host, R.id.copy_list_cowork));

        host.findViewById(R.id.order_img).performClick();
        settle();
        tap(popup(), "按共享时间");
        pass(500);

        assertEquals(Arrays.asList("Shared first", "Shared second"), rows(host, R.id.copy_list_cowork));
    }

    @Test
    public void folderListShowsTheFolderProjects() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Folder work = folder(user, "Work");
        project(user, "Inside work", 1).folderId = work.id;
        project(user, "Outside", 1);
        Bundle args = new Bundle();
        // The fragment reads its folder from these argument keys, and only projects whose folderId
        // matches should appear.
        args.putString(MyProjectFolderFragment.FOLDER_ID, work.id);
        args.putString(MyProjectFolderFragment.FOLDER_NAME, "Work");

        Host host = open(MyProjectFolderFragment.class, args);

        List<String> texts = screen(host);
        assertTrue(texts.toString(), texts.contains("Inside work") && texts.contains("Work"));
        assertFalse(texts.contains("Outside"));
    }
}
