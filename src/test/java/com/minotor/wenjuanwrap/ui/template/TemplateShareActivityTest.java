/*
 * Extends ProjectTestBase for login and the project helpers. listed fetches the project through
 * the app's own list request, so the ProjectV3 has the form the my-projects list works with, and
 * moreSheet starts ProjectActionDialog with the extras ProjectListAdapter sets. The test publishes
 * a project, opens its sheet, follows "复制给他人使用" into TemplateShareActivity and checks the link
 * copied to the clipboard.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectListV3ResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.ui.my_project.ProjectActionDialog;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.project_edit.ShareActivityTest;

import org.junit.Test;

import survey.standin.State;

/**
 * Share a project as a template ("复制给他人使用"), from the project card's "more" sheet
 * (ProjectActionDialog, as ProjectListAdapter opens it).
 */
public class TemplateShareActivityTest extends ProjectTestBase {

    /** The project as the my-projects list shows it (the app's own list request). */
    public static ProjectV3 listed(String pid) {
        // A one-element array holds the result because the anonymous callback cannot assign a
        // local variable.
        final ProjectV3[] found = new ProjectV3[1];
        Api.searchProjectListV3("", "", null, 1).execute(new Response<ProjectListV3ResponseData>(ProjectListV3ResponseData.class) {
            @Override
            public void onSucceed(ProjectListV3ResponseData data) {
                // If the id appeared twice, the last match would win.
                for (ProjectV3 p : data.getProjectList()) if (pid.equals(p.getId())) found[0] = p;
            }
        });
        // settle runs the request and its callback; assertNotNull fails if the project was not in
        // the returned page.
        settle();
        assertNotNull(found[0]);
        return found[0];
    }

    /** Opens the card's "more" sheet as ProjectListAdapter does. */
    public static Activity moreSheet(ProjectV3 project) {
        Intent intent = intent(ProjectActionDialog.class);
        intent.putExtra("project", project);
        intent.putExtra("selection", -1);
        intent.putExtra("folder_id", "");
        intent.putExtra("tab_key", "filter_tab_my");
        return start(ProjectActionDialog.class, intent);
    }

    @Test
    public void sharesTheProjectAsATemplate() {
        login();
        State.Project p = ShareActivityTest.publish(project("survey"));
        Activity more = moreSheet(listed(p.id));
        tap(shownDialog().getWindow().getDecorView(), "复制给他人使用");
        Activity share = follow(more);
        assertTrue(share instanceof TemplateShareActivity);

        click(share, R.id.share_link);
        // The template link is built from the project's shortId, with a trailing slash.
        String link = host() + "/m/lib_share/" + p.shortId + "/";
        // endsWith allows other text before the link in the clipboard.
        assertTrue(ShareActivityTest.clipboard().endsWith(link));
        // dialogText reads the confirmation the app shows after copying.
        assertEquals("链接已复制", dialogText());
    }
}
