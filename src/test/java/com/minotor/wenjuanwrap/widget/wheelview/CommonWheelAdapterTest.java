/*
 * Checks that CommonWheelAdapter builds a TextView row showing the item's getContent text. It
 * gives null for an index below zero or at or past the list size.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonWheelAdapterTest {

    @Test
    public void rowShowsTheItemContentAndIndexesOutsideGiveNoRow() {
        Application context = RuntimeEnvironment.getApplication();
        // The interface has a single method to implement, so lambdas can supply each item's
        // content.
        showInWheelAdapter first = () -> "first";
        showInWheelAdapter second = () -> "second";
        CommonWheelAdapter<showInWheelAdapter> adapter = new CommonWheelAdapter<>(context, Arrays.asList(first, second));
        FrameLayout parent = new FrameLayout(context);

        TextView row = (TextView) adapter.getItem(1, null, parent);
        assertEquals("second", row.getText().toString());
        // 2 equals the list size, so it is the first index past the end; -1 is the first below the
        // start.
        assertNull(adapter.getItem(2, null, parent));
        assertNull(adapter.getItem(-1, null, parent));
    }
}
