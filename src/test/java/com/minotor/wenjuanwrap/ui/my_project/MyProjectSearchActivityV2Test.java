/*
 * Starts the older search screens directly with an intent and types a keyword into search_edt. It
 * then fires the keyboard's search action and reads the results on screen after half a second.
 * Data is seeded into server.state first, and the intent extras choose what is searched: no extra
 * for the user's own projects, "is_out_cowork" for shared projects, and "type" for the answer
 * search.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.folder;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.pass;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.someone;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import survey.standin.State;

/**
 * The older list's search screens (MyProjectSearchActivityV2, MyAnswerSearchActivityV2):
 * only the older list, which no screen hosts, starts them, so they are started as Android would
 * start them, against the stand-in's older list calls.
 */
public class MyProjectSearchActivityV2Test extends AppTestBase {

    /**
     * onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key would,
     * with no soft keyboard needed; pass(500) gives the request time to answer.
     */
    private static <T extends Activity> T searchFor(Class<T> cls, Intent intent, String keyword) {
        T search = start(cls, intent);
        EditText box = search.findViewById(R.id.search_edt);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pass(500);
        return search;
    }

    @Test
    public void projectSearchFindsMyProjectsAndItsMoreSheetDeletes() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Folder work = folder(user, "Work");
        State.Project lunch = project(user, "Team lunch", 1);
        // Putting the project in a folder checks that the search also finds projects below the top
        // level.
        lunch.folderId = work.id;
        project(user, "Budget", 1);

        Activity search = searchFor(MyProjectSearchActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProjectSearchActivityV2.class), "lunch");
        List<String> texts = screen(search);
        assertTrue(texts.toString(), texts.contains("Team lunch"));
        assertFalse(texts.contains("Budget"));

        tap(search.getWindow().getDecorView(), "更多");
        // Delete from the "更多" sheet opens a second dialog to confirm, and each shownDialog call
        // taps the dialog showing at that moment.
        tap(shownDialog().getWindow().getDecorView(), "删除");
        tap(shownDialog().getWindow().getDecorView(), "确定");
        pass(500);

        // Confirming marks the project deleted on the server and drops it from the results.
        assertTrue(lunch.deleted);
        assertFalse(screen(search).toString(), screen(search).contains("Team lunch"));
    }

    @Test
    public void coworkSearchFindsSharedProjectsOnly() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Account ann = someone("Ann");
        State.Project shared = project(ann, "Ann's lunch", 1);
        project(ann, "Ann's other lunch", 1);
        project(user, "My lunch", 1);
        synchronized (server.state) {
            State.Member m = new State.Member();
            m.id = server.state.nextId();
            m.accountId = user.id;
            m.roleId = "2";
            shared.members.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProjectSearchActivityV2.class);
        intent.putExtra("is_out_cowork", true);

        List<String> texts = screen(searchFor(MyProjectSearchActivityV2.class, intent, "lunch"));

        assertTrue(texts.toString(), texts.contains("Ann's lunch"));
        assertTrue(texts.contains("Ann创建"));
        // Only projects where the user holds a membership count, so the user's own match and Ann's
        // unshared one are both excluded.
        assertFalse(texts.contains("My lunch") || texts.contains("Ann's other lunch"));
    }

    @Test
    public void answerSearchFindsMyTaskOfTheGivenType() {
        MyProjectFragmentV3Test.signIn();
        // The account is looked up through the user id the app cached at login.
        State.Account user = server.state.accounts.get(com.minotor.wenjuanwrap.utils.Caches.getString(
                com.minotor.wenjuanwrap.utils.CacheKey.USER_ID));
        State.Project task = project(someone("Ann"), "Canteen poll", 1);
        project(someone("Bob"), "Canteen survey", 1);
        synchronized (server.state) {
            task.assignees.add(user.id);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAnswerSearchActivityV2.class);
        // "unfilled" selects the tasks still to fill; the lowercase keyword "canteen" must match
        // "Canteen poll", while the matching project not assigned to the user must not appear.
        intent.putExtra("type", "unfilled");

        List<String> texts = screen(searchFor(MyAnswerSearchActivityV2.class, intent, "canteen"));

        assertTrue(texts.toString(), texts.contains("Canteen poll"));
        assertFalse(texts.contains("Canteen survey"));
    }
}
