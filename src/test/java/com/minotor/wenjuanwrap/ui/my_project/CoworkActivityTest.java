/*
 * Opens a project's collaboration screen from Home through the project's sheet and checks it
 * against the project's server record. The invitation-link test switches the link on, changes its
 * role and copies it. The member test seeds two joined members directly into server state, then
 * changes one member's role and removes the other from the member list. Roles are chosen with
 * FolderActionSheetDialogTest.pick, which returns the picker's result to the calling screen.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static com.minotor.wenjuanwrap.ui.my_project.FolderActionSheetDialogTest.pick;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.openMyProjects;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.someone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.Constants;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import survey.standin.State;

/**
 * A project's collaborators and invitation link (CoworkActivity, opened from the card's
 * "…" sheet) and its member list (CoworkMemberListActivity).
 */
public class CoworkActivityTest extends AppTestBase {

    /**
     * Set by each test when it signs in.
     */
    private State.Account user;

    @Before
    public void noFiltersKept() {
        // The filter map is static, so it is cleared before each test so that no filter left by
        // another test carries over.
        Constants.projectFilterResultMap.clear();
    }

    /**
     * Taps the title on Home, follows the activity that opens, taps "协作" in its dialog and follows
     * again; the failure message names whatever activity actually opened.
     */
    private Activity openCowork(String title) {
        HomeActivity home = openMyProjects();
        tap(home.getWindow().getDecorView(), title);
        Activity sheetHost = follow(home);
        tap(shownDialog().getWindow().getDecorView(), "协作");
        Activity cowork = follow(sheetHost);
        assertTrue(String.valueOf(cowork), cowork instanceof CoworkActivity);
        return cowork;
    }

    /** Someone who joined the project through its invitation link, as the service records it. */
    private static State.Member joined(State.Project p, State.Account who) {
        // Adds the member straight to the project under the lock, with id "2:" plus nextId() and
        // role "2", the id the folder test expects after picking 编辑者.
        synchronized (server.state) {
            State.Member m = new State.Member();
            m.id = "2:" + server.state.nextId();
            m.accountId = who.id;
            m.roleId = "2";
            p.members.add(m);
            return m;
        }
    }

    @Test
    public void invitationLinkIsSwitchedOnGivenARoleAndCopied() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        Activity cowork = openCowork("Team lunch");
        // With no joined members the count reads 0, so the owner is not counted.
        assertTrue(screen(cowork).toString(), screen(cowork).contains("协作成员(0)"));
        assertTrue(screen(cowork).contains("邀请链接已关闭"));

        ((Switch) cowork.findViewById(R.id.switchView)).setChecked(true);
        // After settle(), switching the link on is saved in p.linkSwitch and the role chooser
        // appears showing 编辑者.
        settle();
        assertTrue(p.linkSwitch);
        List<String> texts = screen(cowork);
        assertTrue(texts.toString(), texts.contains("还可邀请更多成员") && texts.contains("编辑者"));

        // Picking 维护者 stores role id "1" on the link and shows it on screen.
        tap(cowork.getWindow().getDecorView(), "编辑者");
        pick(cowork, "维护者");
        assertEquals("1", p.linkRoleId);
        assertTrue(screen(cowork).contains("维护者"));

        // The copied link must be host() + "/concert/invite/" + invitationCode + "/".
        tap(cowork.getWindow().getDecorView(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) cowork.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(host() + "/concert/invite/" + p.invitationCode + "/",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void memberListChangesARoleAndRemovesAMember() {
        user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Team lunch", 1);
        // Two joined members make the label 协作成员(2).
        State.Member ann = joined(p, someone("Ann"));
        joined(p, someone("Bob"));
        Activity cowork = openCowork("Team lunch");
        assertTrue(screen(cowork).toString(), screen(cowork).contains("协作成员(2)"));

        tap(cowork.getWindow().getDecorView(), "协作成员(2)");
        Activity members = follow(cowork);
        assertTrue(String.valueOf(members), members instanceof CoworkMemberListActivity);
        // The list shows the owner plus both joined members.
        assertTrue(screen(members).toString(), screen(members).containsAll(List.of(user.nickname, "Ann", "Bob")));

        rowOf(members, "Ann").performClick();
        settle();
        pick(members, "维护者");
        assertEquals("1", ann.roleId);

        rowOf(members, "Bob").performClick();
        settle();
        // 移除 drops Bob from p.members, leaving Ann, and his row leaves the list.
        pick(members, "移除");
        assertEquals(1, p.members.size());
        assertFalse(screen(members).toString(), screen(members).contains("Bob"));
    }

    /** The role area (right side) of the member row showing this nickname. */
    private static View rowOf(Activity members, String nickname) {
        // Searches the parent of the nickname's view for rightLayout, so the click lands on that
        // member's role area and not on another row's.
        View v = viewWithText(members.getWindow().getDecorView(), nickname);
        return ((View) v.getParent()).findViewById(R.id.rightLayout);
    }
}
