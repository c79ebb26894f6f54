/*
 * Opens the article share sheet before each test with a listener that records the tapped target's
 * view id. One test taps a target and expects its id and a closed sheet; the other taps cancel and
 * expects nothing recorded and a closed sheet.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.minotor.wenjuanwrap.R;

import org.junit.Before;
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
public class ArticleShareDialogTest {

    private Activity activity;
    /**
     * Filled by the share listener; the tests read it after a click to see which target ids were
     * reported.
     */
    private final List<Integer> shared = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleShareDialog shareDialog = new ArticleShareDialog(activity).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        shareDialog.setOnShareClickListener(shared::add);
        shareDialog.show();
    }

    @Test
    public void tappingATargetClosesTheSheetAndReportsTheTargetId() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The QQ target is tapped through its view id, and that same id is what the listener
        // receives.
        dialog.findViewById(R.id.qq_txt).performClick();
        assertEquals(1, shared.size());
        assertEquals(R.id.qq_txt, (int) shared.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelOnlyCloses() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel has no id used here, so it is found by its string-resource text.
        IosAlertDialogTest.findText(dialog.getWindow().getDecorView(), activity.getString(R.string.cancel)).performClick();
        assertTrue(shared.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
