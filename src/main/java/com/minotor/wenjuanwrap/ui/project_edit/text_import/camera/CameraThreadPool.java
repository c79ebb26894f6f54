package com.minotor.wenjuanwrap.ui.project_edit.text_import.camera;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the camera screen: saving pictures, and the timer that keeps the camera
 * focusing while the preview runs.
 */
public class CameraThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static Timer autoFocusTimer;

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * Runs the task every periodMillis until cancelAutoFocusTimer; a timer already running is
     * replaced.
     */
    public static synchronized void createAutoFocusTimerTask(final Runnable runnable, long periodMillis) {
        cancelAutoFocusTimer();
        autoFocusTimer = new Timer("camera-auto-focus", true);
        autoFocusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        }, 0, periodMillis);
    }

    public static synchronized void cancelAutoFocusTimer() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }
}
