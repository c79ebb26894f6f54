/*
 * Checks under Robolectric how the tab strip reports taps through its OnTabSelectListener. A tap
 * on the tab that is already current fires onTabReselect, and a tap on any other tab fires
 * onTabSelect. Choosing a tab in code with setCurrentTab fires neither.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;

import com.flyco.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WenjuanSlidingTabLayoutV2Test {

    @Test
    public void tapsSelectOrReselectWhileSetCurrentTabStaysQuiet() {
        final List<String> events = new ArrayList<>();
        WenjuanSlidingTabLayoutV2 tabs = new WenjuanSlidingTabLayoutV2(RuntimeEnvironment.getApplication());
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("reselect " + position);
            }
        });
        tabs.setData(new String[]{"one", "two", "three"});
        // The layout's first child is taken as the row that holds one clickable view per label, in
        // the order the labels were given to setData.
        ViewGroup row = (ViewGroup) tabs.getChildAt(0);

        tabs.setCurrentTab(2);
        row.getChildAt(2).performClick();
        row.getChildAt(0).performClick();

        // There are only two entries: setCurrentTab(2) added none, so tab 2 is already current
        // when tapped and tapping tab 0 is a change.
        assertEquals(Arrays.asList("reselect 2", "select 0"), events);
    }
}
