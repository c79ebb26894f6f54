/*
 * Runs the settings screen's update check twice against the shared server state. The first click,
 * before the server's values are changed, must show a dialog with the "not available" string. The
 * second, after the server reports build 119 and a description, must show the new-version marker
 * and the description, and accepting must queue one download. The finally block puts build 118 and
 * an empty description back on the shared state.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The settings screen's "check update". */
public class AppSettingUpdateCheckTest extends AppTestBase {

    @Test
    public void checkUpdateReportsLatestOrOffersNewBuild() {
        AppSettingActivity settings = start(AppSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppSettingActivity.class));
        // The new-version marker starts hidden, so the later VISIBLE check proves the second check
        // turned it on.
        assertEquals(View.GONE, settings.findViewById(R.id.new_txt).getVisibility());
        settings.findViewById(R.id.update_linear).performClick();
        settle();
        // settle() lets the check's request and callbacks finish before the dialog is read.
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains(settings.getString(R.string.update_not_available)));

        // Raising the server's latest build to 119 is what makes the second click offer an update.
        server.state.latestBuild = 119;
        server.state.latestDesc = "新增功能";
        try {
            settings.findViewById(R.id.update_linear).performClick();
            settle();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.new_txt).getVisibility());
            View dialog = shownDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).contains("新增功能"));
            // Accepting the offer is checked through the Robolectric shadow of DownloadManager,
            // which must hold exactly one request.
            dialog.findViewById(R.id.open_now_txt).performClick();
            settle();
            DownloadManager dm = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(dm).getRequestCount());
        } finally {
            // server.state is shared, so the values are reset even when an assertion above fails.
            server.state.latestBuild = 118;
            server.state.latestDesc = "";
        }
    }
}
