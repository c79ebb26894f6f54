/*
 * Feeds offsets straight into an AppBarStateChangeListener subclass that records each state it
 * reports, using an AppBarLayout that is never laid out. The sequence 0, 0, -1, 0 must give three
 * reports, so an offset that doesn't change the state is not reported again.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The app bar of the project list reports expanded, collapsed or in between, once per change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppBarStateChangeListenerTest {

    @Test
    public void offsetsBecomeStatesReportedOncePerChange() {
        // AppBarLayout needs a Material Components theme, so the application context is wrapped in
        // one.
        AppBarLayout appBar = new AppBarLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        final List<AppBarStateChangeListener.State> states = new ArrayList<>();
        AppBarStateChangeListener listener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                states.add(state);
            }
        };

        listener.onOffsetChanged(appBar, 0);
        // The same offset again keeps the state EXPANDED, so nothing new is recorded.
        listener.onOffsetChanged(appBar, 0);
        // an empty bar scrolls 0 px, so any offset collapses it
        listener.onOffsetChanged(appBar, -1);
        // Going back to 0 reports EXPANDED once more, for three entries in all.
        listener.onOffsetChanged(appBar, 0);

        assertEquals(3, states.size());
        assertEquals(AppBarStateChangeListener.State.EXPANDED, states.get(0));
        assertEquals(AppBarStateChangeListener.State.COLLAPSED, states.get(1));
        assertEquals(AppBarStateChangeListener.State.EXPANDED, states.get(2));
    }
}
