/*
 * Follows a template card of the exam scene into TemplatePreviewActivity and through its use
 * button, then checks the copy in server state and the intent the editor was given. The preview
 * receives "lib" plus the template id as projectionId, while the copy records the bare id as
 * fromLibId.
 */
package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.ui.project_edit.EditProjectWebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import survey.standin.State;

/**
 * A template card of a scene opens its preview; "use" copies the template into the
 * account (polling the copy until done) and opens the editor on the copy.
 */
public class TemplatePreviewActivityTest extends AppTestBase {

    // 4.4
    @Test
    @Config(qualifiers = "h1600dp")
    public void useTemplateCopiesItAndOpensTheEditor() {
        State.Account me = CreateNewDialogTest.signIn();
        SceneTemplateActivity scene = SceneTemplateActivityTest.openScene("在线考试");
        tap(scene.getWindow().getDecorView(), "安全生产知识考试");
        TemplatePreviewActivity preview = (TemplatePreviewActivity) follow(scene);
        // Template 2001 arrives as "lib2001".
        assertEquals("lib2001", preview.getIntent().getStringExtra("projectionId"));

        preview.findViewById(R.id.useTextView).performClick();
        settle();

        // The preview finishes only after the copy is done, so the test waits on isFinishing
        // instead of asserting straight after the tap.
        CreateNewDialogTest.waitUntil(preview::isFinishing);
        Activity editor = follow(preview);
        assertTrue(editor instanceof EditProjectWebActivity);

        List<State.Project> mine = server.state.owned(me);
        assertEquals(1, mine.size());
        State.Project copy = mine.get(0);
        assertEquals("安全生产知识考试", copy.title);
        assertEquals("2001", copy.fromLibId);
        // All four of the template's questions are in the copy.
        assertEquals(4, copy.questions().size());
        assertEquals(copy.id, editor.getIntent().getStringExtra("projectionId"));
        // url_tag holds the bare edit URL; client=android is added when the page loads, as
        // SceneTemplateActivityTest shows.
        assertEquals(Api.BASE_URL + "/m/edit/" + copy.id, editor.getIntent().getStringExtra("url_tag"));
    }
}
