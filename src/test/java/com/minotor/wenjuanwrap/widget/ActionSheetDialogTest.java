/*
 * Shows an action sheet with two rows on a Robolectric activity, taps the second row by its text,
 * and checks that only that row's callback ran, with its index, and that the sheet closed.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetDialogTest {

    @Test
    public void tappingARowClosesTheSheetAndReportsThatRowsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        new ActionSheetDialog(activity).builder().setCancelable(true)
                .addSheetItem("Clear", ActionSheetDialog.SheetItemColor.Black, which -> picked.add("clear " + which))
                .addSheetItem("Change", ActionSheetDialog.SheetItemColor.Black, which -> picked.add("change " + which))
                .show();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Finds the row by its visible text in the dialog's view tree, using the shared helper
        // from IosAlertDialogTest.
        IosAlertDialogTest.findText(dialog.getWindow().getDecorView(), "Change").performClick();

        assertEquals(1, picked.size());
        // Change, the second row added, reports index 1, and the Clear callback never runs.
        assertEquals("change 1", picked.get(0));
        assertFalse(dialog.isShowing());
    }
}
