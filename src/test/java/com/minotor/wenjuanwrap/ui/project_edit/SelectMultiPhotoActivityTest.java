package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.OcrSingleActivityTest;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The multi-photo picker the photo helper opens for several pictures lists the
 * gallery, uploads the picked photos one by one and hands their links back.
 */
public class SelectMultiPhotoActivityTest extends AppTestBase {

    @Test
    public void multiPhotoPickerUploadsEachPickedPhotoAndHandsBackTheirLinks() throws Exception {
        CreateNewDialogTest.signIn();
        OcrSingleActivityTest.Gallery.holding("a.png", "b.png", "c.png");
        // Started as SelectPhotoManager.openGallery(true) starts it, for a result.
        SelectMultiPhotoActivity picker = start(SelectMultiPhotoActivity.class, new Intent());
        GridView grid = picker.findViewById(R.id.photoGrid);
        assertEquals(3, grid.getAdapter().getCount());
        // Positions 0 and 2 are picked, so exactly two links back shows the unpicked middle photo
        // was skipped.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // Counted before the upload so the check below proves exactly two new files.
        int filesBefore = server.state.files.size();
        picker.findViewById(R.id.upload_txt).performClick();
        CreateNewDialogTest.waitUntil(picker::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> links = shadowOf(picker).getResultIntent().getStringArrayListExtra("multi_photo");
        assertEquals(2, links.size());
        assertEquals(filesBefore + 2, server.state.files.size());
        for (String link : links) {
            // Each link is the upload base URL plus a storage key; stripping the prefix gives that
            // key.
            String key = link.substring(QiNiuUploadUtil.URL.length());
            assertTrue(link, server.state.files.containsKey(key));
        }
    }
}
