/*
 * Covers moving a project between folders in two ways: through MoveToFolderActivity opened from a
 * project card's action sheet, and through MoveToFolderDialog started directly with folderId and
 * projectionId extras. Both flows seed folders and projects into server.state, tap a destination
 * label and press the move control. They then check the project's folderId on the server and that
 * the screen finishes.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.folder;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.openMyProjects;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.pass;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import survey.standin.State;

/**
 * Moving a project into a folder, from the card's "…" sheet (MoveToFolderActivity), and
 * the dialog-styled picker MoveToFolderDialog, which nothing in the app starts, started as Android
 * would start it.
 */
public class MoveToFolderActivityTest extends AppTestBase {

    @Before
    public void noFiltersKept() {
        // projectFilterResultMap is static and outlives each test, so it is emptied first; a
        // filter left by another test could otherwise hide the cards.
        Constants.projectFilterResultMap.clear();
    }

    @Test
    public void moveFromTheSheetPutsTheProjectInTheChosenFolder() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Folder work = folder(user, "Work");
        folder(user, "Home");
        State.Project p = project(user, "Team lunch", 1);
        HomeActivity home = openMyProjects();
        tap(home.getWindow().getDecorView(), "Team lunch");
        // Tapping the card opens an activity hosting the action sheet dialog, and the sheet's
        // "移动至" entry starts the move screen from that activity.
        Activity sheetHost = follow(home);
        tap(shownDialog().getWindow().getDecorView(), "移动至");

        Activity move = follow(sheetHost);
        assertTrue(String.valueOf(move), move instanceof MoveToFolderActivity);
        List<String> texts = screen(move);
        assertTrue(texts.toString(), texts.contains("Work") && texts.contains("Home"));
        // Nothing chosen yet: the move button does nothing.
        move.findViewById(R.id.move_txt).performClick();
        settle();
        // A new project's folderId is "", so it still being "" shows that pressing move with
        // nothing chosen sent nothing.
        assertEquals("", p.folderId);

        tap(move.getWindow().getDecorView(), "Work");
        move.findViewById(R.id.move_txt).performClick();
        settle();
        // Extra clock lets Home's list reload after the move, after which the moved project no
        // longer shows at the top level.
        pass(300);

        assertEquals(work.id, p.folderId);
        assertTrue(move.isFinishing());
        assertFalse(screen(home).toString(), screen(home).contains("Team lunch"));
    }

    @Test
    public void dialogMovesAProjectOutOfItsFolderToTheTop() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Folder work = folder(user, "Work");
        State.Project p = project(user, "Team lunch", 1);
        p.folderId = work.id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveToFolderDialog.class);
        intent.putExtra("folderId", work.id);
        intent.putExtra("projectionId", p.id);

        MoveToFolderDialog dialog = start(MoveToFolderDialog.class, intent);
        List<String> texts = screen(dialog);
        // The project's current folder is left out of the choices, while "我的项目" stands for the top
        // level; choosing it sets folderId back to "".
        assertTrue(texts.toString(), texts.contains("我的项目"));
        assertFalse(texts.contains("Work"));
        tap(dialog.getWindow().getDecorView(), "我的项目");
        dialog.findViewById(R.id.moveTextView).performClick();
        settle();

        assertEquals("", p.folderId);
        assertTrue(dialog.isFinishing());
    }
}
