/*
 * Starts TemplatePreviewActivity directly with the extras a home feed tile passes, after logging
 * in with a separate mobile number for each test so each has its own account. The results of
 * sharing and collecting are read back through lastShown, because the app's toasts are dialogs.
 * Collection is checked on the account's collectedLibs in server state, and the AI modify test
 * checks the full URL of the assistant page built from the preview's extras.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import survey.standin.State;

/**
 * TemplatePreviewActivity: the preview page and sharing, collecting and
 * un-collecting, the AI modify page. "Use" (copy into a project) is TemplatePreviewActivityTest.
 */
public class TemplatePreviewCollectAndModifyTest extends AppTestBase {

    /** As a template tile of the home feed opens it (TemplateHomeFragment.onTemplateClick). */
    private static TemplatePreviewActivity preview(String mobile) {
        HomeActivityTest.logIn(mobile);
        // projectionId "lib1001" and wj_data "1001" name the same template, in the two forms the
        // app uses.
        Intent intent = new Intent().putExtra("projectionId", "lib1001").putExtra("scene_type", "survey")
                .putExtra("p_title", "员工满意度调查问卷").putExtra("wj_data", "1001");
        return start(TemplatePreviewActivity.class, intent);
    }

    // 11.5
    @Test
    public void previewLoadsThePageAndSharesIt() {
        TemplatePreviewActivity page = preview("13600000001");
        WebView web = page.findViewById(R.id.webview);
        // The preview URL is built from wj_data, with client=android and notip=1.
        assertEquals(host() + "/m/lib_preview/1001/?client=android&notip=1", shadowOf(web).getLastLoadedUrl());

        tap(page.getWindow().getDecorView(), "分享");
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing 微信 in the share dialog must end in the share_success message.
        tap(share.getWindow().getDecorView(), "微信");
        assertEquals(page.getString(R.string.share_success), lastShown(page));
    }

    // 11.6
    @Test
    public void collectThenUncollect() {
        TemplatePreviewActivity page = preview("13600000002");
        State.Account me = server.state.accountByMobile("13600000002");
        tap(page.getWindow().getDecorView(), "收藏");
        assertTrue(me.collectedLibs.contains("1001"));
        assertEquals(page.getString(R.string.collect_model_success), lastShown(page));

        // A second tap on the same button un-collects the template.
        tap(page.getWindow().getDecorView(), "收藏");
        assertFalse(me.collectedLibs.contains("1001"));
        assertEquals(page.getString(R.string.cancel_model_success), lastShown(page));
    }

    // 11.7
    @Test
    public void aiModifyOpensTheAssistantOnThisTemplate() {
        TemplatePreviewActivity page = preview("13600000003");
        tap(page.getWindow().getDecorView(), "AI修改");
        Intent ai = shadowOf(page).getNextStartedActivity();
        assertEquals(AIWebActivity.class.getName(), ai.getComponent().getClassName());
        // The query takes sceneType from "scene_type", libId from "wj_data" and projectId from
        // "projectionId", for example survey, 1001 and lib1001 here.
        assertEquals(host() + "/m/ai/?pageName=lib&conversationType=edit_template&sceneType=survey&pType=1&projectFuncId=1&libId=1001&projectId=lib1001",
                ai.getStringExtra("url_tag"));
    }

    /** The text of the app's last toast (BaseActivity.show puts it in a WJToast dialog). */
    private static String lastShown(TemplatePreviewActivity page) {
        Dialog d = ShadowDialog.getLatestDialog();
        java.util.List<String> t = texts(d.getWindow().getDecorView());
        // If the dialog shows no text, the result is null, so assertEquals fails on the value
        // rather than on an index error.
        return t.isEmpty() ? null : t.get(t.size() - 1);
    }
}
