/*
 * Checks CameraView on a Robolectric host that has no camera. Starting without the CAMERA
 * permission calls the permission callback once, and granting it and refreshing does not call the
 * callback again. A picture request calls back once, with a null bitmap. The flash mode reads back
 * as it was set.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The camera preview asks for the permission it lacks, and on a host without camera hands a
 * picture request a null bitmap instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraViewTest {

    @Test
    public void withoutPermissionItAsksWithoutCameraItReportsNoPicture() {
        Application app = RuntimeEnvironment.getApplication();
        CameraView cameraView = new CameraView(app);
        AtomicInteger asked = new AtomicInteger();
        // Each permission request is counted here.
        cameraView.getCameraControl().setPermissionCallback(asked::incrementAndGet);

        cameraView.start();
        // Exactly one request follows start() while the permission is missing.
        assertEquals(1, asked.get());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        cameraView.getCameraControl().refreshPermission();
        // Refreshing once the permission is granted adds no request.
        assertEquals(1, asked.get());

        // The bitmap starts non-null, so the null check below proves that the callback replaced
        // it.
        AtomicReference<Bitmap> picture = new AtomicReference<>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        AtomicInteger calls = new AtomicInteger();
        cameraView.takePicture(null, bitmap -> {
            calls.incrementAndGet();
            picture.set(bitmap);
        });
        // The callback ran once before takePicture returned.
        assertEquals(1, calls.get());
        assertNull(picture.get());

        // Setting flash mode 1 reads back as 1.
        cameraView.getCameraControl().setFlashMode(1);
        assertEquals(1, cameraView.getCameraControl().getFlashMode());
        cameraView.stop();
    }
}
