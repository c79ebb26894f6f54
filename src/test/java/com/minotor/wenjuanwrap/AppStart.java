package com.minotor.wenjuanwrap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the stand-in server and the app under Robolectric, started from the
 * manifest's launcher as Android starts it. It prints each screen reached and its visible texts.
 * -Dsteps="跳过;同意" taps the views showing those texts in turn (in the dialog on top, if any);
 * "back" presses Back. Not a test: surefire runs it only when asked by name.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("stand-in server: " + host() + " (APP_HOST points at it)");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = start(LauncherActivity.class, launch);
        screen = show(screen);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("> " + step.trim());
            Dialog dialog = shownDialog();
            if ("back".equals(step.trim())) {
                if (dialog != null) dialog.onBackPressed(); else screen.onBackPressed();
                settle();
            } else {
                View root = dialog != null ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
                tap(root, step.trim());
            }
            screen = show(screen);
        }
    }

    private static Activity show(Activity screen) {
        Activity next;
        while ((next = follow(screen)) != null) {
            screen = next;
        }
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
        System.out.println("   " + texts(screen.getWindow().getDecorView()));
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        return screen;
    }
}
