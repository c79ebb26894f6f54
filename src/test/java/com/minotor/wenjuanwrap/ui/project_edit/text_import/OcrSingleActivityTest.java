/*
 * Tests importing from a photo and the daily recognition quota. The recognise button leads to the
 * camera screen, its gallery button to a photo grid, and upload to OcrSingleActivity. The picked
 * path or paths are passed under "wj_data". A content provider registered under the media store
 * authority supplies the grid, and its rows are files written to the app cache. The quota test
 * seeds today's date and a count into Caches before recognise is pressed. Gallery is also the base
 * of ImportEditActivityTest's document provider.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CreateNewDialogTest;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.camera.CameraActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Import from a photo. The import editor's "recognise" opens the camera screen; its
 * gallery button lists the device's photos; the picked photo goes to the OCR stand-in, which
 * answers that recognition is not available here, and the app says the recognition failed. Also
 * the daily OCR quota.
 */
public class OcrSingleActivityTest extends AppTestBase {

    /** The device's media store: the photos in its gallery, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Holds the absolute paths that query returns. It is static because Robolectric creates
         * the provider, and it starts empty, so the gallery lists nothing until holding() is
         * called.
         */
        static String[] photos = {};

        /** Puts new photos of these names in the gallery and lets the app read them. */
        public static File[] holding(String... names) throws Exception {
            // Each name becomes a 40 by 30 PNG in the cache dir. The gallery lists them in
            // argument order, so holding("a.png", "b.png") puts a at row 0.
            File[] files = new File[names.length];
            photos = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
                try (FileOutputStream out = new FileOutputStream(files[i])) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                photos[i] = files[i].getAbsolutePath();
            }
            // The provider is registered under MediaStore.AUTHORITY so that the app's media store
            // queries reach this class.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            // READ_MEDIA_IMAGES is granted so that the photo picker may read the listed files.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            return files;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There is a single DATA column. The Uri, selection and order are ignored, so every
            // query returns all paths in array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : photos) cursor.addRow(new Object[]{p});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not kept: insert gives no Uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPhotoIsSentToOcr() throws Exception {
        CreateNewDialogTest.signIn();
        // The device's gallery holds one photo, and the user has let the app read photos.
        File photo = Gallery.holding("paper.png")[0];

        ImportEditActivity edit = ImportEditActivityTest.openImport("问卷调查");
        edit.findViewById(R.id.ocr_txt).performClick();
        CameraActivity camera = (CameraActivity) follow(edit);
        camera.findViewById(R.id.gallery_button).performClick();
        OCRSelectPhotoActivity pick = (OCRSelectPhotoActivity) follow(camera);
        GridView grid = pick.findViewById(R.id.photoGrid);
        // One photo is held, so the grid has exactly one cell.
        assertEquals(1, grid.getAdapter().getCount());
        // A view is built for position 0 and clicked, which selects the only photo.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pick.findViewById(R.id.upload_txt).performClick();

        OcrSingleActivity ocr = (OcrSingleActivity) follow(pick);
        // With a single photo, "wj_data" is a string extra holding its path.
        assertEquals(photo.getAbsolutePath(), ocr.getIntent().getStringExtra("wj_data"));
        ocr.findViewById(R.id.ocr_txt).performClick();
        settle();
        assertNotNull(shownDialog());
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(ocr.getString(R.string.ocr_fail)));
        // After the failure no screen follows the OCR screen.
        assertNull(shadowOf(ocr).peekNextStartedActivity());
        // The token fetch counted one use of today's quota.
        assertEquals(1, Caches.getInt(CacheKey.OCR_COUNT, 0));
    }

    @Test
    public void galleryPhotosGoOnInPickOrder() throws Exception {
        CreateNewDialogTest.signIn();
        File[] photos = Gallery.holding("a.png", "b.png");
        ImportEditActivity edit = ImportEditActivityTest.openImport("问卷调查");
        edit.findViewById(R.id.ocr_txt).performClick();
        CameraActivity camera = (CameraActivity) follow(edit);
        // 多张拍摄 switches the camera screen to multiple shots, so the picker passes a list instead
        // of one path.
        tap(camera.getWindow().getDecorView(), "多张拍摄");
        camera.findViewById(R.id.gallery_button).performClick();
        OCRSelectPhotoActivity pick = (OCRSelectPhotoActivity) follow(camera);
        GridView grid = pick.findViewById(R.id.photoGrid);
        // Picks b, at row 1, before a, at row 0.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        pick.findViewById(R.id.upload_txt).performClick();

        Intent next = shadowOf(pick).getNextStartedActivity();
        // The list follows pick order, not gallery order: the path of b, then the path of a.
        assertEquals(Arrays.asList(photos[1].getAbsolutePath(), photos[0].getAbsolutePath()),
                next.getStringArrayListExtra("wj_data"));
    }

    @Test
    public void ocrStopsAtTheDailyQuota() {
        // The date is today's in yyyy-MM-dd form, so the seeded count of 100 applies to today.
        Caches.put(CacheKey.OCR_DATE, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Caches.put(CacheKey.OCR_COUNT, 100);
        // No sign-in is done here, and the quota check stops the flow before any camera screen.
        ImportEditActivity edit = start(ImportEditActivity.class, new Intent().putExtra("scene_name_en", "survey"));
        edit.findViewById(R.id.ocr_txt).performClick();
        settle();

        assertNull(shadowOf(edit).peekNextStartedActivity());
        // Instead of the camera, a dialog shows the ocr_baidu_max text.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(edit.getString(R.string.ocr_baidu_max)));
    }
}
