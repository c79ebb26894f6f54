/*
 * Opens project settings with openSettings for a project made in each test, then flips switches or
 * goes through a child setting screen. Each change is checked with setting(project, key). Switches
 * save on every click. Number, password and per-respondent limits go through a child screen that
 * saves with right_btn, after which back returns to the settings screen. Refusals are checked as
 * well: the child stays open, shows its message, and leaves the key unset.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.AnswerCountLimitActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.AnswerNumSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.NoOperationSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.PasswordSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.SwitchScreenSetActivity;
import com.minotor.wenjuanwrap.ui.project_edit.project_set.TestTimeSetActivity;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

import org.junit.Before;
import org.junit.Test;

import survey.standin.State;

/**
 * Project settings: the screen the H5 editor's project_settings
 * opens, loading the project and its settings from the stand-in server and saving each change there.
 */
public class ProjectSettingActivityTest extends ProjectTestBase {

    /**
     * Assigned at the start of each test before open() is called, because open() reads it.
     */
    private State.Project project;

    @Before
    public void signIn() {
        login();
    }

    private ProjectSettingActivity open() {
        return openSettings(project);
    }

    /** Types the number into a number setting screen and saves it. */
    private void saveNumber(ProjectSettingActivity settings, int row, Class<?> expected, String number) {
        click(settings, row);
        Activity child = follow(settings);
        assertEquals(expected, child.getClass());
        ((EditText) child.findViewById(R.id.passwordEditText)).setText(number);
        click(child, R.id.right_btn);
        back(settings, child);
    }

    @Test
    public void switchesAreSavedOnTheServer() {
        project = project("survey");
        question(project, 2, "Where shall we eat?", "Noodles", "Dumplings");
        ProjectSettingActivity settings = open();

        click(settings, R.id.wx_once_sw);
        click(settings, R.id.wx_record_sw);
        click(settings, R.id.allow_result_sw);
        click(settings, R.id.one_page_one_question_sw);
        click(settings, R.id.wx_share_forbid_sw);

        // Most switches store "on", but one_page_one_question stores "1".
        assertEquals("on", setting(project, "wx_unique_limit"));
        assertEquals("on", setting(project, "force_get_weixinuserinfo_btn"));
        assertEquals("on", setting(project, "show_share_result"));
        assertEquals("1", setting(project, "one_page_one_question"));
        assertEquals("on", setting(project, "forbid_wx_share"));
        assertTrue(((CustomSwitchView) settings.findViewById(R.id.wx_once_sw)).isOpened());

        // A second click turns only wx_unique_limit "off"; forbid_wx_share keeps its "on".
        click(settings, R.id.wx_once_sw);
        assertEquals("off", setting(project, "wx_unique_limit"));
        assertEquals("on", setting(project, "forbid_wx_share"));
    }

    @Test
    public void testModeIsRefusedWhileTheTestHasAFillInQuestion() {
        project = project("assess");
        question(project, 2, "2 + 2 = ?", "3", "4");
        // Type 6 is the fill-in question whose presence blocks test mode.
        question(project, 6, "Your name");
        ProjectSettingActivity settings = open();
        // This group is checked as visible for this "assess" project before the test-mode switch
        // is tried.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.test_setting_group).getVisibility());

        click(settings, R.id.test_mode_check_sw);

        assertTrue(dialogText(), dialogText().contains(settings.getString(R.string.can_not_open_test_model)));
        // After the refusal the switch stays off and exercise_mode is never written, so it reads
        // as null.
        assertFalse(((CustomSwitchView) settings.findViewById(R.id.test_mode_check_sw)).isOpened());
        assertEquals(null, setting(project, "exercise_mode"));
    }

    @Test
    public void passwordIsSetThroughItsScreen() {
        project = project("survey");
        ProjectSettingActivity settings = open();

        click(settings, R.id.answer_psw_layout);
        Activity child = follow(settings);
        assertEquals(PasswordSetActivity.class, child.getClass());
        // The password has to be switched on with start_sw before the typed value is saved.
        click(child, R.id.start_sw);
        ((EditText) child.findViewById(R.id.passwordEditText)).setText("lunch42");
        click(child, R.id.right_btn);
        back(settings, child);

        assertEquals("lunch42", setting(project, "password"));
        // The row then shows the already_set text, not the password itself.
        assertEquals(settings.getString(R.string.already_set), ((TextView) settings.findViewById(R.id.answer_psw_txt)).getText().toString());
    }

    @Test
    public void emptyPasswordIsNotAccepted() {
        project = project("survey");
        ProjectSettingActivity settings = open();

        click(settings, R.id.answer_psw_layout);
        Activity child = follow(settings);
        click(child, R.id.start_sw);
        click(child, R.id.right_btn);

        // With the switch on and no text, saving keeps the screen open, shows password_empty, and
        // stores no password.
        assertFalse(child.isFinishing());
        assertEquals(child.getString(R.string.password_empty), ((TextView) child.findViewById(R.id.err_tip_txt)).getText().toString());
        assertEquals(null, setting(project, "password"));
    }

    @Test
    public void answerCapIsSavedAsSurveyCount() {
        project = project("survey");
        ProjectSettingActivity settings = open();

        saveNumber(settings, R.id.answer_num_layout, AnswerNumSetActivity.class, "200");

        assertEquals("200", setting(project, "survey_count"));
    }

    @Test
    public void zeroIsWipedAndTheCapAskedFor() {
        project = project("survey");
        ProjectSettingActivity settings = open();

        click(settings, R.id.answer_num_layout);
        Activity child = follow(settings);
        ((EditText) child.findViewById(R.id.passwordEditText)).setText("0");
        click(child, R.id.right_btn);

        assertFalse(child.isFinishing());
        // A cap of "0" is rejected: the box is emptied, a piece_empty dialog appears, and
        // survey_count stays unset.
        assertEquals("", ((EditText) child.findViewById(R.id.passwordEditText)).getText().toString());
        assertTrue(dialogText(), dialogText().contains(child.getString(R.string.piece_empty)));
        assertEquals(null, setting(project, "survey_count"));
    }

    @Test
    public void answersPerRespondentAreLimited() {
        project = project("survey");
        ProjectSettingActivity settings = open();

        click(settings, R.id.answer_count_limit_layout);
        Activity child = follow(settings);
        assertEquals(AnswerCountLimitActivity.class, child.getClass());
        // type_linear opens a picker dialog. finish_txt accepts its choice, which is saved as
        // limit_freq "only" together with limit_per_pc "on" and the count.
        click(child, R.id.type_linear);
        shownDialog().findViewById(R.id.finish_txt).performClick();
        ((EditText) child.findViewById(R.id.passwordEditText)).setText("2");
        click(child, R.id.right_btn);
        back(settings, child);

        assertEquals("on", setting(project, "limit_per_pc"));
        assertEquals("only", setting(project, "limit_freq"));
        assertEquals("2", setting(project, "limit_num"));
    }

    @Test
    public void testTimeIsSavedInMinutes() {
        project = project("assess");
        ProjectSettingActivity settings = open();

        saveNumber(settings, R.id.time_limit_layout, TestTimeSetActivity.class, "45");

        // The time limit is saved as two keys: the submit_time switch and the minutes value.
        assertEquals("on", setting(project, "submit_time"));
        assertEquals("45", setting(project, "submit_time_minutes"));
    }

    @Test
    public void idleLimitIsSavedInSeconds() {
        project = project("assess");
        ProjectSettingActivity settings = open();

        saveNumber(settings, R.id.no_operation_limit_layout, NoOperationSetActivity.class, "90");

        // The idle limit is turned on as "1", with the seconds held in a separate key.
        assertEquals("1", setting(project, "long_idle"));
        assertEquals("90", setting(project, "long_idle_time"));
    }

    @Test
    public void leaveScreenLimitIsSaved() {
        project = project("assess");
        ProjectSettingActivity settings = open();

        saveNumber(settings, R.id.switch_screen_limit_layout, SwitchScreenSetActivity.class, "3");

        // Like the idle limit, the leave-screen limit is turned on as "1", and its count is held
        // in leave_screen_times.
        assertEquals("1", setting(project, "leave_screen"));
        assertEquals("3", setting(project, "leave_screen_times"));
    }
}
