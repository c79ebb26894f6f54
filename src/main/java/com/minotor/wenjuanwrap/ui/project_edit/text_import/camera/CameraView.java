/*
 * Shows a full-size SurfaceView preview and drives the back camera through the inner
 * CameraControl, which is also the surface's holder callback. Opening the camera and creating the
 * surface may happen in either order, because the preview starts only once the camera is open, the
 * surface exists and the control is not paused. With scan on, the CameraThreadPool timer calls
 * autoFocus, and stop cancels it before releasing the camera. After a picture, the JPEG is saved,
 * decoded and rotated on a pool thread.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera preview of the photo import, on the back camera through android.hardware.Camera. Without
 * camera permission it asks its PermissionCallback; on a device without camera the preview stays
 * empty and takePicture hands the callback a null bitmap.
 */
public class CameraView extends FrameLayout {

    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    /**
     * Milliseconds between focus rounds of the scan timer.
     */
    private static final long AUTO_FOCUS_PERIOD = 2000L;

    private final SurfaceView previewView;
    private final CameraControl cameraControl = new CameraControl();
    /**
     * Read only in start, so a change while the camera is open takes effect after the next stop
     * and start.
     */
    private boolean enableScan;
    /**
     * Frame drawn over the preview; the app uses 0, no frame.
     */
    private int maskType;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        previewView = new SurfaceView(context);
        previewView.getHolder().addCallback(cameraControl);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void start() {
        cameraControl.start();
    }

    public void stop() {
        cameraControl.stop();
    }

    /**
     * With scan on, the camera refocuses every two seconds while the preview runs.
     */
    public void setEnableScan(boolean enableScan) {
        this.enableScan = enableScan;
    }

    public void setMaskType(int maskType, Context context) {
        this.maskType = maskType;
    }

    /**
     * Takes a picture, writes the JPEG to outputFile when one is given, and hands the callback the
     * picture upright, on a background thread.
     */
    public void takePicture(final File outputFile, final OnTakePictureCallback callback) {
        cameraControl.takePicture(outputFile, callback);
    }

    /**
     * Opens, pauses and releases the camera and switches the torch (flash mode 0 off, 1 on).
     */
    public class CameraControl implements SurfaceHolder.Callback {
        private Camera camera;
        /**
         * Index of the opened camera, -1 before any start; takePicture reads the sensor
         * orientation from it.
         */
        private int cameraId = -1;
        private PermissionCallback permissionCallback;
        private int flashMode;
        /**
         * True between surfaceCreated and surfaceDestroyed; the preview cannot start without it.
         */
        private boolean surfaceReady;
        /**
         * Set by pause and cleared by start and resume; stop leaves it as it is.
         */
        private boolean paused;

        public void setPermissionCallback(PermissionCallback permissionCallback) {
            this.permissionCallback = permissionCallback;
        }

        /**
         * Called once the permission has been granted: opens the camera now.
         */
        public void refreshPermission() {
            start();
        }

        void start() {
            // Without the permission nothing opens; the host is asked, and refreshPermission runs
            // this again after the grant.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (permissionCallback != null) {
                    permissionCallback.onRequestPermission();
                }
                return;
            }
            // A second start while the camera is open does nothing, so it neither reopens the
            // camera nor restarts the timer.
            if (camera != null) {
                return;
            }
            cameraId = findBackCamera();
            // A device without camera leaves camera null, and takePicture then hands back null.
            if (cameraId < 0) {
                return;
            }
            try {
                camera = Camera.open(cameraId);
                // The preview is always turned 90 degrees; the picture itself is rotated later by
                // the sensor orientation.
                camera.setDisplayOrientation(90);
            } catch (RuntimeException e) {
                // A failed open leaves the same state as a device without camera.
                camera = null;
                return;
            }
            applyFlashMode();
            paused = false;
            startPreview();
            if (enableScan) {
                CameraThreadPool.createAutoFocusTimerTask(this::autoFocus, AUTO_FOCUS_PERIOD);
            }
        }

        void stop() {
            // The timer is cancelled before the release so that no further focus round is
            // scheduled on the released camera.
            CameraThreadPool.cancelAutoFocusTimer();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        /**
         * Stops the preview but keeps the camera open; autoFocus rounds are skipped while paused.
         */
        public void pause() {
            paused = true;
            if (camera != null) {
                camera.stopPreview();
            }
        }

        public void resume() {
            paused = false;
            startPreview();
        }

        public int getFlashMode() {
            return flashMode;
        }

        public void setFlashMode(int flashMode) {
            // Stored even when no camera is open, so start can apply it after opening.
            this.flashMode = flashMode;
            applyFlashMode();
        }

        private int findBackCamera() {
            int count = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            }
            // When there is no back camera, a device with only one front camera (count 1) uses
            // index 0, and count 0 gives -1.
            return count > 0 ? 0 : -1;
        }

        private void startPreview() {
            // Called from start, resume, surfaceCreated and after each picture, so whichever of
            // the three conditions comes true last starts the preview.
            if (camera == null || !surfaceReady || paused) {
                return;
            }
            try {
                camera.setPreviewDisplay(previewView.getHolder());
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }

        private void applyFlashMode() {
            if (camera == null) {
                return;
            }
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                // Mode 1 asks for the torch; any other value turns the flash off.
                String mode = flashMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
                // A camera without that mode, or without flash at all (null list), keeps its
                // current setting.
                if (modes != null && modes.contains(mode)) {
                    parameters.setFlashMode(mode);
                    camera.setParameters(parameters);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        private void autoFocus() {
            // Runs on the timer thread; reading camera once keeps a concurrent stop from nulling
            // it between the check and the call.
            Camera current = camera;
            if (current == null || paused) {
                return;
            }
            try {
                current.autoFocus(null);
            } catch (RuntimeException e) {
                // focusing while the preview is stopping fails; the next round retries
            }
        }

        void takePicture(final File outputFile, final OnTakePictureCallback callback) {
            // With no open camera, the callback gets null at once, on the calling thread.
            if (camera == null) {
                if (callback != null) {
                    callback.onPictureTaken(null);
                }
                return;
            }
            // The orientation is read now, from the camera in use, for the rotation done on the
            // pool thread.
            final Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            try {
                camera.takePicture(null, null, (data, taken) -> {
                    // The camera stops its preview after taking a picture, so the preview is
                    // restarted before the slow saving work.
                    startPreview();
                    CameraThreadPool.execute(() -> {
                        // A failed write is only printed, and the bitmap is still decoded and
                        // delivered.
                        if (outputFile != null) {
                            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                                out.write(data);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Example: a sensor orientation of 90 turns a 4000x3000 JPEG into a
                        // 3000x4000 upright bitmap; a JPEG that fails to decode reaches the
                        // callback as null.
                        if (bitmap != null && info.orientation != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(info.orientation);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                        if (callback != null) {
                            callback.onPictureTaken(bitmap);
                        }
                    });
                });
            } catch (RuntimeException e) {
                // The callback still gets null when the camera refuses to take the picture.
                if (callback != null) {
                    callback.onPictureTaken(null);
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            startPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera stays open without a surface; surfaceCreated can start the preview again.
            surfaceReady = false;
            if (camera != null) {
                camera.stopPreview();
            }
        }
    }
}
