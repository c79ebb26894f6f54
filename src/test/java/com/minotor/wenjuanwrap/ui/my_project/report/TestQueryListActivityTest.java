/*
 * Drives the score query pages reached from a test's report. The report's assess_search_setting
 * message opens the query list, where a new query is given a title, a condition and name masking.
 * The query is then saved to the project on the server, switched off and shared as a QR code. The
 * saved query is read from the server state and asserted field by field, and stopping it is seen
 * on that same object. The second test checks that a query without a condition is refused and
 * nothing is stored.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;
import com.minotor.wenjuanwrap.widget.UserCenterItem;
import com.minotor.wenjuanwrap.widget.UserCenterSwitchItem;

import org.junit.Test;

import survey.standin.State;

/**
 * The respondents' score query pages of a test, from the report page's
 * assess_search_setting message: a new query (condition, privacy masking), the list with its
 * switch, the QR code and the link.
 */
public class TestQueryListActivityTest extends ProjectTestBase {

    /**
     * Opens the report on its default page and asks for the query list the way the report page
     * does, asserting that the right screen opened.
     */
    private Activity queryList(State.Project p) {
        ProjectDataActivity report = ProjectDataActivityTest.report(p, -1);
        report.postMessage("{\"type\":\"assess_search_setting\"}");
        settle();
        Activity list = follow(report);
        assertTrue(list instanceof TestQueryListActivity);
        return list;
    }

    @Test
    public void setsUpSwitchesAndSharesAScoreQuery() {
        State.Project p = new ProjectDataActivityTest().quiz();
        // Picture saving is allowed up front, because the test ends by saving the QR image and
        // expects the saved message.
        ShareActivityTest.allowPictures();
        Activity list = queryList(p);

        click(list, R.id.add_txt);
        Activity set = follow(list);
        assertTrue(set instanceof TestQuerySetActivity);
        ((UserCenterItem) set.findViewById(R.id.title_item)).getEditText().setText("期中成绩查询");
        click(set, R.id.add_condition_layout);
        Dialog picker = shownDialog();
        // Finishing the picker straight away takes the wheel's starting entry, here the name
        // question "你的名字".
        picker.findViewById(R.id.finish_txt).performClick();
        settle();
        assertTrue(texts(set.getWindow().getDecorView()).contains("你的名字"));

        // Mask the respondent's name on the query page.
        click(set, R.id.private_item);
        Activity privacy = follow(set);
        assertTrue(privacy instanceof PrivacyProtectActivity);
        ((UserCenterSwitchItem) privacy.findViewById(R.id.name_item)).getCheck_sw().performClick();
        // Switching the name item on and saving with right_txt records the masking; going back to
        // the setup screen then shows already_set.
        click(privacy, R.id.right_txt);
        back(set, privacy);
        assertEquals(set.getString(R.string.already_set), ((UserCenterItem) set.findViewById(R.id.private_item)).getDescTextView().getText().toString());

        // right_txt saves the query and closes the setup screen.
        click(set, R.id.right_txt);
        assertTrue(set.isFinishing());
        JsonObject saved;
        synchronized (server.state) {
            assertEquals(1, p.querySettings.size());
            saved = p.querySettings.get(0);
        }
        assertEquals("期中成绩查询", saved.get("title").getAsString());
        assertTrue(saved.get("query_options").toString().contains("你的名字"));
        // Masking is stored as a pair of p_type and is_displayed, here name with 1.
        assertTrue(saved.get("privacy_protect").toString(), saved.get("privacy_protect").toString().contains("{\"p_type\":\"name\",\"is_displayed\":1}"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("期中成绩查询"));

        // The switch stops the query page.
        tap(list.getWindow().getDecorView(), list.getString(R.string.score_query_btn_stop));
        // saved is the object held in the server state, so is_open turning to 0 shows that the
        // stop reached the server.
        synchronized (server.state) {
            assertEquals(0, saved.get("is_open").getAsInt());
        }

        // Share: the QR code screen, then the link.
        tap(list.getWindow().getDecorView(), "分享");
        View sheet = shownDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.qr_code_txt).performClick();
        settle();
        Activity qr = follow(list);
        assertTrue(qr instanceof TestScoreQrCodeActivity);
        // The QR screen receives the server's QR image URL in its wj_data extra.
        assertTrue(qr.getIntent().getStringExtra("wj_data").startsWith(host() + "/standin/qrcode?text="));
        click(qr, R.id.save_txt);
        assertEquals("图片已保存到相册", dialogText());
    }

    @Test
    public void aQueryNeedsACondition() {
        State.Project p = new ProjectDataActivityTest().quiz();
        Activity list = queryList(p);
        click(list, R.id.add_txt);
        Activity set = follow(list);
        click(set, R.id.right_txt);
        // Saving without a condition only shows query_condition_empty, and nothing reaches the
        // server.
        assertEquals(set.getString(R.string.query_condition_empty), dialogText());
        synchronized (server.state) {
            assertTrue(p.querySettings.isEmpty());
        }
    }
}
