/*
 * Opens a folder tile's "…" sheet on Home and checks each action against the folder's server
 * record. Pin, rename, a blank rename and deleting a folder together with its projects are
 * covered, and in an enterprise space the sheet's 协作 entry leads to a member list where a member
 * is added. The sheet and the pickers are activities, so each is reached with follow. Their
 * results go back to the calling screen through receiveResult, as pick does, and pick is also used
 * by the collaboration test.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.folder;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.openMyProjects;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.Constants;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import survey.standin.State;

/**
 * The "…" sheet of a folder tile in Home's project list: pin, rename, delete and (in an
 * enterprise space) its members.
 */
public class FolderActionSheetDialogTest extends AppTestBase {

    /**
     * Each test sets these when it signs in and opens Home.
     */
    private State.Account user;
    private HomeActivity home;

    @Before
    public void noFiltersKept() {
        // The filter map is static, so it is cleared before each test so that another test's
        // filter does not carry over.
        Constants.projectFilterResultMap.clear();
    }

    /** Taps the "…" of the folder tile showing this name: the folder sheet opens. */
    static FolderActionSheetDialog openFolderSheet(HomeActivity home, String name) {
        // Climbs from the name's view to its folderItemLayout ancestor, so the name must sit
        // inside a folder tile.
        View v = viewWithText(home.getWindow().getDecorView(), name);
        while (v.getId() != R.id.folderItemLayout) {
            v = (View) v.getParent();
        }
        // moreImageView is looked up inside that tile only, so the sheet opens for this folder.
        v.findViewById(R.id.moreImageView).performClick();
        settle();
        Activity sheet = follow(home);
        assertTrue(String.valueOf(sheet), sheet instanceof FolderActionSheetDialog);
        return (FolderActionSheetDialog) sheet;
    }

    /**
     * Returns the first EditText in depth-first order, or null when there is none, so the dialog's
     * input is found without its id.
     */
    private static EditText editTextIn(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) if (v instanceof EditText) return (EditText) v;
        return null;
    }

    /**
     * Pre-order walk: adds the view, then recurses into each child of a ViewGroup.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    @Test
    public void pinPutsTheFolderOnTop() {
        user = MyProjectFragmentV3Test.signIn();
        State.Folder f = folder(user, "Work");
        home = openMyProjects();
        FolderActionSheetDialog sheet = openFolderSheet(home, "Work");

        tap(sheet.getWindow().getDecorView(), "置顶");

        // Pinning sets the folder's top flag to 1 on the server and closes the sheet.
        assertEquals(1, f.top);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void renameStoresTheNewName() {
        user = MyProjectFragmentV3Test.signIn();
        State.Folder f = folder(user, "Work");
        home = openMyProjects();
        FolderActionSheetDialog sheet = openFolderSheet(home, "Work");

        tap(sheet.getWindow().getDecorView(), "重命名");
        Dialog dialog = shownDialog();
        // The rename input starts with the current name.
        EditText name = editTextIn(dialog.getWindow().getDecorView());
        assertEquals("Work", name.getText().toString());
        name.setText("Office");
        tap(dialog.getWindow().getDecorView(), "确定");

        assertEquals("Office", f.name);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void blankNameIsRefused() {
        user = MyProjectFragmentV3Test.signIn();
        State.Folder f = folder(user, "Work");
        home = openMyProjects();
        FolderActionSheetDialog sheet = openFolderSheet(home, "Work");
        tap(sheet.getWindow().getDecorView(), "重命名");
        Dialog dialog = shownDialog();

        // Two spaces count as blank: the name stays "Work", and both the dialog and the sheet stay
        // open.
        editTextIn(dialog.getWindow().getDecorView()).setText("  ");
        tap(dialog.getWindow().getDecorView(), "确定");

        assertEquals("Work", f.name);
        assertTrue(dialog.isShowing());
        assertFalse(sheet.isFinishing());
    }

    @Test
    public void deleteWithItsProjectsEmptiesTheFolderIntoTheRecycleBin() {
        user = MyProjectFragmentV3Test.signIn();
        State.Folder f = folder(user, "Work");
        State.Project inside = project(user, "Inside work", 1);
        // The project is placed in the folder directly on server state.
        inside.folderId = f.id;
        home = openMyProjects();
        FolderActionSheetDialog sheet = openFolderSheet(home, "Work");

        tap(sheet.getWindow().getDecorView(), "删除");
        Dialog dialog = shownDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        tap(dialog.getWindow().getDecorView(), "确定");

        assertFalse(server.state.folders.containsKey(f.id));
        assertTrue(inside.deleted);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void membersOfAnEnterpriseFolderCanBeListedAndAdded() {
        user = MyProjectFragmentV3Test.signIn();
        State.Account bob = MyProjectFragmentV3Test.someone("Bob");
        State.Folder f;
        // Creates an enterprise with the user as admin and Bob as member, and moves the user into
        // it through spaceType "2" and entId.
        synchronized (server.state) {
            State.Enterprise acme = new State.Enterprise();
            acme.id = server.state.oid();
            acme.name = "Acme";
            acme.adminId = user.id;
            acme.memberIds.add(bob.id);
            server.state.enterprises.put(acme.id, acme);
            user.spaceType = "2";
            user.entId = acme.id;
        }
        f = folder(user, "Acme folder");
        // The folder is tagged with the enterprise after it is created.
        f.entId = user.entId;
        home = openMyProjects();
        assertTrue(screen(home).toString(), screen(home).contains("Acme folder"));
        FolderActionSheetDialog sheet = openFolderSheet(home, "Acme folder");

        // In an enterprise folder, 协作 opens the member list, which includes the signed-in user.
        tap(sheet.getWindow().getDecorView(), "协作");
        Activity members = follow(sheet);
        assertTrue(String.valueOf(members), members instanceof CoworkMemberListActivity);
        assertTrue(screen(members).toString(), screen(members).contains(user.nickname));

        // Member and role are each chosen through pick; okButton must then finish the add dialog.
        members.findViewById(R.id.addTextView).performClick();
        settle();
        Activity add = follow(members);
        assertTrue(String.valueOf(add), add instanceof AddEntMemberDialog);
        add.findViewById(R.id.memberLayout).performClick();
        settle();
        pick(add, "Bob");
        add.findViewById(R.id.roleLayout).performClick();
        settle();
        pick(add, "编辑者");
        add.findViewById(R.id.okButton).performClick();
        settle();
        assertTrue(add.isFinishing());
        // The add dialog's result code and data are passed back to the member list explicitly, as
        // pick does for pickers.
        shadowOf(members).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();

        // Bob is now the folder's only member, with role "2" from choosing 编辑者.
        assertEquals(1, f.members.size());
        assertEquals(bob.id, f.members.get(0).accountId);
        assertEquals("2", f.members.get(0).roleId);
        assertTrue(screen(members).toString(), screen(members).contains("Bob"));
    }

    /** In the picker sheet the activity opened for a result, taps a row and hands the result back. */
    static void pick(Activity from, String row) {
        // The picker must exist and must finish when a row is tapped; settle() then lets the
        // caller handle the returned result.
        Activity sheet = follow(from);
        assertNotNull(sheet);
        tap(sheet.getWindow().getDecorView(), row);
        assertTrue(sheet.isFinishing());
        shadowOf(from).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        settle();
    }
}
