/*
 * Drives the blank-create screen from start to save. It signs in, puts one image in the gallery
 * and starts the screen with scene and type extras. Tapping add-picture goes through the helper's
 * chooser to a system document picker, and the shadow feeds the picker's result back. The test
 * waits for the server's file map to grow and the dialog to close, then types a title and welcome
 * text and saves. The checks read the new project from the server state: its title, its scene, and
 * a welcome text that embeds the uploaded file's key in an img tag.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.OcrSingleActivityTest;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import survey.standin.State;

/**
 * The older blank-create screen (nothing starts it; started as Android
 * would), with a picture for the welcome text picked through the photo helper from the gallery
 * and uploaded.
 */
public class CreateBlankActivityTest extends AppTestBase {

    @Test
    public void blankProjectWithAPictureInItsWelcome() throws Exception {
        State.Account me = CreateNewDialogTest.signIn();
        OcrSingleActivityTest.Gallery.holding("cover.png");
        CreateBlankActivity screen = start(CreateBlankActivity.class,
                new Intent().putExtra("scene_name_en", "survey").putExtra("p_type", "1").putExtra("p_func_id", "1"));

        // "Add picture" → the helper's chooser → gallery → the system picker hands back a photo.
        screen.findViewById(R.id.add_pic_txt).performClick();
        // Item 1 of the chooser is the gallery entry. Another index would start a different intent
        // and fail the action and request-code checks below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(SelectPhotoManager.TYPE_GALLERY, picker.requestCode);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The count is taken before waiting so the condition can tell a new upload from files
        // already stored. Waiting on the dialog alone could pass before the upload lands.
        int filesBefore = server.state.files.size();
        CreateNewDialogTest.waitUntil(() -> server.state.files.size() > filesBefore && shownDialog() == null);

        CreateNewActivityTest.type(screen, "读书会报名", "欢迎报名");
        screen.findViewById(R.id.right_btn).performClick();
        settle();

        Activity editor = follow(screen);
        assertTrue(editor instanceof EditProjectWebActivity);
        List<State.Project> mine = server.state.owned(me);
        assertEquals(1, mine.size());
        State.Project p = mine.get(0);
        assertEquals("读书会报名", p.title);
        assertEquals("survey", p.sceneType);
        // The welcome text carries the uploaded picture, under the key the upload stored.
        String key = new ArrayList<>(server.state.files.keySet()).get(server.state.files.size() - 1);
        assertTrue(p.beginDesc, p.beginDesc.contains("<img") && p.beginDesc.contains(key));
        assertTrue(p.beginDesc, p.beginDesc.contains("欢迎报名"));
    }
}
