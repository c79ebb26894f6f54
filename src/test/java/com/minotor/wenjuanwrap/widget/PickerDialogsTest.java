/*
 * Checks three picker dialogs on a Robolectric activity by pressing their finish button and
 * recording what each listener reports. The amount picker starts on its first label and reports
 * the value at the current position. The limit picker ignores an out-of-range position. The group
 * score picker confirms only a question that can be selected, and it stays open until one is
 * chosen.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ScoreCopySettingResponseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerDialogsTest {

    private Activity activity;
    /**
     * Collects every value the pickers' listeners report, in order, so one list can hold both
     * strings and question objects.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Presses finish_txt on the latest dialog and returns that dialog, so a test can check
     * afterwards whether it closed.
     */
    private static Dialog finish() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.finish_txt).performClick();
        return dialog;
    }

    @Test
    public void amountPickerStartsAtNoLimitAndHoldsValueVAtPositionV() {
        ChooseAmountPickerDialog picker = new ChooseAmountPickerDialog(activity).builder();
        picker.setOnAmountSelectListener(results::add);
        // The wheel is set up with 1 and 4; confirming before any setCurrent reports the first
        // label, the Chinese one in the expected list.
        picker.initwheel(1, 4);
        picker.show();
        finish();
        // Position 3 reports "3", which is how value v sits at position v.
        picker.setCurrent(3);
        picker.show();
        finish();
        assertEquals(Arrays.asList("不限", "3"), results);
    }

    @Test
    public void limitPickerReportsTheLabelAtTheCurrentIndexAndIgnoresOthers() {
        ChooseLimitPickerDialog picker = new ChooseLimitPickerDialog(activity).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);
        picker.setOnAmountSelectListener(results::add);
        picker.initwheel(new ArrayList<>(Arrays.asList("a", "b", "c")));
        picker.setCurrent(1);
        // 7 is past the three labels, so this call is ignored and the index stays at 1, which
        // reports "b".
        picker.setCurrent(7);
        picker.show();
        Dialog dialog = finish();
        assertEquals(Arrays.asList("b"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void groupScorePickerConfirmsOnlySelectableQuestions() {
        ScoreCopySettingResponseData.Question_info closed = new ScoreCopySettingResponseData.Question_info();
        closed.setQuestion_title("closed");
        closed.setCan_select(false);
        ScoreCopySettingResponseData.Question_info open = new ScoreCopySettingResponseData.Question_info();
        open.setQuestion_title("open");
        open.setCan_select(true);
        GroupScorePickerDialog picker = new GroupScorePickerDialog(activity).builder();
        picker.setOnAmountSelectListener(results::add);
        picker.initwheel(Arrays.asList(closed, open));
        picker.show();

        // The first entry can't be selected, so finishing reports nothing and the dialog stays
        // open.
        Dialog dialog = finish();
        assertTrue(results.isEmpty());
        assertTrue(dialog.isShowing());

        // Moving to the selectable entry reports that same object and closes the dialog.
        picker.setCurrent(1);
        finish();
        assertEquals(1, results.size());
        assertSame(open, results.get(0));
        assertFalse(dialog.isShowing());
    }
}
