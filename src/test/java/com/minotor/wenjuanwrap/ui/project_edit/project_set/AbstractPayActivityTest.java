/*
 * Builds a bare subclass of AbstractPayActivity through Robolectric's lifecycle. The test checks
 * that the set-up screen is registered on the default EventBus, finishes when a
 * PayCompleteMessageEvent is posted, and is no longer registered once paused, stopped and
 * destroyed.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.minotor.wenjuanwrap.models.PayCompleteMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Every screen of the paid red-packet flow closes once the bonus is paid, and stops listening
 * when it is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbstractPayActivityTest {

    /**
     * An empty subclass, so the abstract screen can be started and only the base class's behaviour
     * is tested.
     */
    public static class FlowStep extends AbstractPayActivity {
    }

    @Test
    public void completedPaymentClosesTheScreen() {
        ActivityController<FlowStep> controller = Robolectric.buildActivity(FlowStep.class).setup();
        FlowStep step = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(step));

        EventBus.getDefault().post(new PayCompleteMessageEvent());

        assertTrue(step.isFinishing());
        // The lifecycle is run all the way to destroy before the registration is checked again.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(step));
    }
}
