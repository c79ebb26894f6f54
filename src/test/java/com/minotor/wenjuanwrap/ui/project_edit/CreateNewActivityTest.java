/*
 * Covers CreateNewActivity's two choices and the title screen's save path, checked against the
 * server state. type and tapItem are shared with other tests. type fills both fields and advances
 * the main looper past the text timers. tapItem turns a visible label into an AdapterView item
 * click. Each test signs in, or logs in through Home, then starts a screen with an explicit intent
 * and follows the activity it starts. It checks that activity's class and extras and the projects
 * the signed-in account owns.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportEditActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportTypeActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import survey.standin.State;

/**
 * The older create screens, which nothing in the tree starts, started as Android would.
 * CreateNewActivity's choices lead to EditProjectTitleActivity (create a blank project with its
 * title and welcome text) and to ImportTypeActivity (pick a type, then the import editor). Also
 * the title screen's empty-title check.
 */
public class CreateNewActivityTest extends AppTestBase {

    /** Types into the title screen and lets its 200 ms text timers run. */
    static void type(Activity screen, String title, String welcome) {
        ((EditText) screen.findViewById(R.id.title_edt)).setText(title);
        ((EditText) screen.findViewById(R.id.welcome_edt)).setText(welcome);
        // Idling 300 ms clears the 200 ms timers with margin. A shorter idle would leave them
        // pending when the caller clicks save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the grid or list cell showing this text, as a touch on it would. */
    static void tapItem(View root, String text) {
        // On a miss, the assertion message lists every text under root, which shows what the
        // screen did render.
        View v = viewWithText(root, text);
        assertNotNull(texts(root).toString(), v);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // The loop above stops at the row that is a direct child of the nearest AdapterView, so
        // the position and id below belong to the tapped row. There must be an AdapterView above
        // the text, or the cast inside the loop fails.
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // Passing the adapter's id for that position calls the list's item listener as a touch
        // would. settle then runs whatever the listener posted.
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        settle();
    }

    @Test
    public void blankChoiceCreatesTheProjectFromTheTitleScreen() {
        State.Account me = CreateNewDialogTest.signIn();
        CreateNewActivity choices = start(CreateNewActivity.class, new Intent());
        tapItem(choices.getWindow().getDecorView(), choices.getString(R.string.create_from_blank));
        Activity titleScreen = follow(choices);
        assertTrue(titleScreen instanceof EditProjectTitleActivity);

        type(titleScreen, "社区活动意见征集", "欢迎参与");
        titleScreen.findViewById(R.id.right_btn).performClick();
        settle();

        // This older screen opens the editor's second copy (edit.view).
        Activity editor = follow(titleScreen);
        assertTrue(editor instanceof com.minotor.wenjuanwrap.ui.project_edit.edit.view.EditProjectWebActivity);
        assertTrue(titleScreen.isFinishing());
        List<State.Project> mine = server.state.owned(me);
        assertEquals(1, mine.size());
        State.Project p = mine.get(0);
        assertEquals("社区活动意见征集", p.title);
        assertTrue(p.beginDesc, p.beginDesc.contains("欢迎参与"));
        // The editor's projectionId extra must equal the id the server gave the new project.
        assertEquals(p.id, editor.getIntent().getStringExtra("projectionId"));
    }

    @Test
    public void importChoicePicksATypeThenOpensTheImportEditor() {
        CreateNewDialogTest.signIn();
        CreateNewActivity choices = start(CreateNewActivity.class, new Intent());
        tapItem(choices.getWindow().getDecorView(), choices.getString(R.string.import_text));
        ImportTypeActivity types = (ImportTypeActivity) follow(choices);
        tapItem(types.getWindow().getDecorView(), types.getString(R.string.mainpage_tab5));

        Activity edit = follow(types);
        assertTrue(edit instanceof ImportEditActivity);
        // The tab labelled mainpage_tab5 reaches the import editor as CreateType.TEST under
        // project_type.
        assertEquals(ChoiceType.CreateType.TEST, edit.getIntent().getSerializableExtra("project_type"));
    }

    @Test
    public void choicesOpenAfterHomeStoredTheSpace() {
        // Logging in through Home and opening it come before the choices screen, which must then
        // render the mainpage_tab6 choice.
        HomeActivityTest.logIn("13800000127");
        HomeActivityTest.openHome();
        CreateNewActivity choices = start(CreateNewActivity.class, new Intent());
        assertTrue(texts(choices.getWindow().getDecorView()).contains(choices.getString(R.string.mainpage_tab6)));
    }

    @Test
    public void titleTypedRightBeforeSaveIsCreated() {
        State.Account me = CreateNewDialogTest.signIn();
        EditProjectTitleActivity titleScreen = start(EditProjectTitleActivity.class,
                new Intent().putExtra("createNew", true).putExtra("desc", ""));
        // saved at once, before the 200 ms text timer has run
        ((EditText) titleScreen.findViewById(R.id.title_edt)).setText("午餐调查");
        // Save is clicked without idling the looper, so the 200 ms timer has not run. The
        // assertions require the created project to carry the title even so.
        titleScreen.findViewById(R.id.right_btn).performClick();
        settle();

        assertEquals(1, server.state.owned(me).size());
        assertEquals("午餐调查", server.state.owned(me).get(0).title);
    }

    @Test
    public void emptyTitleIsNotCreated() {
        State.Account me = CreateNewDialogTest.signIn();
        EditProjectTitleActivity titleScreen = start(EditProjectTitleActivity.class,
                new Intent().putExtra("createNew", true).putExtra("desc", ""));
        type(titleScreen, "", "只有欢迎语");
        titleScreen.findViewById(R.id.right_btn).performClick();
        settle();

        // shownDialog must be non-null here, or getWindow throws. The empty-title message replaces
        // the save: no activity starts and the account owns no project.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(titleScreen.getString(R.string.project_title_empty)));
        assertNull(shadowOf(titleScreen).peekNextStartedActivity());
        assertEquals(0, server.state.owned(me).size());
    }
}
