/*
 * Runs one flow over a single quiz. Two answers are added, the data is exported through the card's
 * more sheet, and the download request is checked. The export is then found in Home's download
 * list. Finally the data is cleared through the same sheet, and the prompt counts the answers.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.my_project.report.ProjectDataActivityTest;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;
import com.minotor.wenjuanwrap.ui.template.TemplateShareActivityTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import survey.standin.State;

/**
 * Exporting a project's data and clearing it, from the project card's "more" sheet
 * (ProjectActionDialog), and the export reaching the download centre on Home.
 */
public class ProjectDataExportTest extends ProjectTestBase {

    @Test
    public void exportsToTheDownloadCentreAndClearsTheData() throws Exception {
        State.Project p = new ProjectDataActivityTest().quiz();
        // Two answers are added, so the clear prompt later reads "2份".
        ProjectDataActivityTest.answer(p, "小李", "3", "6");
        ProjectDataActivityTest.answer(p, "小王", "4", "6");

        Activity more = TemplateShareActivityTest.moreSheet(TemplateShareActivityTest.listed(p.id));
        tap(shownDialog().getWindow().getDecorView(), "导出项目");
        assertTrue(dialogText(), dialogText().startsWith("确定下载《Team lunch》的数据吗？"));
        tap(shownDialog().getWindow().getDecorView(), "确定");
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is taken at getRequestCount() - 1, the newest one, rather than at a fixed
        // index.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1));
        assertTrue(request.getUri().toString(), request.getUri().toString().startsWith(host() + "/report/api/download/file/"));
        // The sheet's activity is finished before Home starts, so Home's screen is the one the
        // next taps reach.
        more.finish();

        // Home's download centre lists the export.
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        click(home, R.id.rl_download);
        // The listed file name is the project title followed by "_统计报告.docx".
        assertTrue(dialogText(), dialogText().contains("Team lunch_统计报告.docx"));
        shownDialog().dismiss();

        more = TemplateShareActivityTest.moreSheet(TemplateShareActivityTest.listed(p.id));
        tap(shownDialog().getWindow().getDecorView(), "清空数据");
        assertTrue(dialogText(), dialogText().startsWith("确定清空测评的2份数据吗？"));
        tap(shownDialog().getWindow().getDecorView(), "确定");
        assertEquals("删除成功", dialogText());
        // answers is read under the same lock that guards every other access to server.state in
        // these tests.
        synchronized (server.state) {
            assertTrue(p.answers.isEmpty());
        }
    }
}
