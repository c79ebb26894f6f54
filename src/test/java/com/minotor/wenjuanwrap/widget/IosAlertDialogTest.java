/*
 * Drives IosAlertDialog on a Robolectric activity and finds its buttons by their visible text in
 * the latest dialog's view tree. The tests cover a positive button that runs its listener and
 * closes, a negative button set not to dismiss that keeps the dialog open, the OK button shown
 * when no button is set, and input text cut to the length limit. findText is also used by the
 * other dialog tests in this package.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IosAlertDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string, taking
     * children in order; a hidden view with the same text is skipped, and null is returned when
     * nothing matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the most recently shown dialog and fails the test at once if no visible button
     * carries the text.
     */
    private static TextView button(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(button);
        return button;
    }

    @Test
    public void positiveButtonRunsItsListenerAndCloses() {
        final boolean[] clicked = {false};
        IosAlertDialog dialog = new IosAlertDialog(activity).builder()
                .setTitle("Delete?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes", v -> clicked[0] = true);
        dialog.show();

        button("Yes").performClick();

        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonSetNotToDismissKeepsTheDialogOpen() {
        final boolean[] clicked = {false};
        IosAlertDialog dialog = new IosAlertDialog(activity).builder()
                .setMsg("Paid?")
                .setNegativeButton("Trouble", false, v -> clicked[0] = true)
                .setPositiveButton("Done", null);
        dialog.show();

        button("Trouble").performClick();

        assertTrue(clicked[0]);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutButtonsAnOkButtonJustCloses() {
        // Neither button is set, so the dialog shows its own OK button, found by the string
        // resource.
        IosAlertDialog dialog = new IosAlertDialog(activity).builder().setTitle("Note");
        dialog.show();

        button(activity.getString(R.string.ok)).performClick();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputIsCutToItsMaximumLengthAndReadBack() {
        IosAlertDialog dialog = new IosAlertDialog(activity).builder()
                .setEditText("folder-name", "hint", 6);
        assertEquals("folder", dialog.getResult());
    }
}
