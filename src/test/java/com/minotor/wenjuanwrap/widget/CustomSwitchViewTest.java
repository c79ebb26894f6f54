/*
 * Checks when CustomSwitchView changes its own state. With a listener, a tap only calls toggleToOn
 * or toggleToOff and the state stays put until code sets it. Without a listener, a tap flips the
 * switch. Calls to setOpened change the state without calling the listener.
 */
package com.minotor.wenjuanwrap.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomSwitchViewTest {

    private CustomSwitchView switchView;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        switchView = new CustomSwitchView(RuntimeEnvironment.getApplication());
    }

    /**
     * Records "on" or "off" for each listener call, in order, so the tests can check both which
     * callback ran and that none ran.
     */
    private void listen() {
        switchView.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                calls.add("on");
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                calls.add("off");
            }
        });
    }

    @Test
    public void tapAsksTheListenerAndDoesNotFlipByItself() {
        listen();
        // The tap reports toggleToOn, but the switch stays off because a listener is set.
        switchView.performClick();
        assertEquals("on", calls.get(0));
        assertFalse(switchView.isOpened());

        // toggleSwitch(true) turns the switch on, so the next tap asks for toggleToOff while it
        // stays on.
        switchView.toggleSwitch(true);
        switchView.performClick();
        assertEquals("off", calls.get(1));
        assertTrue(switchView.isOpened());
    }

    @Test
    public void tapWithoutListenerFlipsTheSwitch() {
        switchView.performClick();
        assertTrue(switchView.isOpened());
    }

    @Test
    public void setOpenedChangesTheStateWithoutAskingTheListener() {
        listen();
        // Neither form of setOpened calls the listener, and the last call leaves the switch off.
        switchView.setOpened(true);
        switchView.setOpened(false, false);
        assertFalse(switchView.isOpened());
        assertTrue(calls.isEmpty());
    }
}
