/*
 * Robolectric tests that follow a signed-in user from the project list into the review status
 * screen, against a test server whose `server.state` they edit directly. Each test builds the
 * review activity from the intent the previous screen started. It keeps that activity's controller
 * in a field so teardown can pause and destroy it. Teardown also restores the machine review
 * delay, which the first test sets to zero. One test publishes a project that is held for review
 * and urges the review; the other opens a failed project's re-review page and follows its appeal
 * into a web page.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.openMyProjects;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.project;
import static com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectFragmentV3Test;
import com.minotor.wenjuanwrap.ui.my_project.ProjectActionDialog;
import com.minotor.wenjuanwrap.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import survey.standin.State;

/**
 * The review state page, reached when publishing from a card's "…" sheet is held for
 * review, and from the "apply for re-review" button of a card whose review failed.
 */
public class AuditStateActivityTest extends AppTestBase {

    /**
     * The server's machine review delay, saved before each test so teardown can put back whatever
     * a test writes into it.
     */
    private long machineMs;

    @Before
    public void keepReviewTimes() {
        // The filter map is static, so a result left in it by another test would otherwise carry
        // into these.
        Constants.projectFilterResultMap.clear();
        machineMs = server.state.reviewMachineMs;
    }

    /**
     * Controller of the review page, set by followToAudit; it stays null when a test never reaches
     * that page, and teardown then skips it.
     */
    private ActivityController<AuditStateActivity> shown;

    @After
    public void leaveAndRestore() {
        // Leaving the page stops its status polling (onPause), which would run on into later tests.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        server.state.reviewMachineMs = machineMs;
    }

    /** The review page the activity started, started as Android would start it. */
    private AuditStateActivity followToAudit(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the class first makes a wrong screen fail here, with its name, rather than
        // later.
        assertEquals(AuditStateActivity.class.getName(), next.getComponent().getClassName());
        // The activity is set up with the very intent that was started, so its extras arrive as
        // they would on a device; settle then runs the work the page queued.
        shown = Robolectric.buildActivity(AuditStateActivity.class, next).setup();
        settle();
        return shown.get();
    }

    @Test
    public void flaggedPublishShowsTheReviewAndTheOwnerCanUrgeIt() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        State.Project p = project(user, "Lottery night", 0);
        // The two edits to the shared server state are made together under its lock.
        synchronized (server.state) {
            // Adds, at position 2 of the project's first page, a question with the two options Yes
            // and No.
            server.state.addQuestion(p, p.pages.get(0), 2, "博彩 or not?", Arrays.asList("Yes", "No"), null);
            // The machine review of the service has already had its time.
            server.state.reviewMachineMs = 0;
        }
        HomeActivity home = openMyProjects();
        tap(home.getWindow().getDecorView(), "Lottery night");
        // Tapping the card starts the action sheet as an activity of its own, which follow
        // returns.
        Activity sheetHost = follow(home);
        assertTrue(sheetHost instanceof ProjectActionDialog);
        tap(shownDialog().getWindow().getDecorView(), "发布项目");
        // Publishing asks for confirmation, so the second tap answers that dialog.
        tap(shownDialog().getWindow().getDecorView(), "确定");

        Activity audit = followToAudit(sheetHost);
        // The server recorded status 99 for the project once the publish was held.
        assertEquals(99, p.status);
        List<String> texts = screen(audit);
        assertTrue(texts.toString(), texts.contains("审核中"));
        assertTrue(texts.contains("审核时间较长，可点击下方按钮催促审核"));

        tap(audit.getWindow().getDecorView(), "催促审核");

        // A positive reviewPushed shows the urge reached the server, not only the screen.
        assertTrue(p.reviewPushed > 0);
        assertTrue(screen(audit).toString(), String.join(" ", screen(audit)).contains("人工审核订单已推送成功"));
    }

    @Test
    public void failedReviewPageOffersAnAppeal() {
        State.Account user = MyProjectFragmentV3Test.signIn();
        // The project is created with status 100; its card offers the re-review button tapped
        // below.
        State.Project p = project(user, "Lottery night", 100);
        HomeActivity home = openMyProjects();

        tap(home.getWindow().getDecorView(), "申请复审");
        Activity audit = followToAudit(home);
        assertTrue(screen(audit).toString(), screen(audit).contains("审核未通过"));

        tap(audit.getWindow().getDecorView(), "申诉");
        Activity appeal = follow(audit);
        assertTrue(String.valueOf(appeal), appeal instanceof CommonWebActivity);
        // The appeal page is told whose project it concerns through the user parameter of its
        // address.
        assertTrue(appeal.getIntent().getStringExtra("url_tag").contains("user=" + p.id));
    }
}
