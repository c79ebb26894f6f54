package com.minotor.wenjuanwrap.ui.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The AI progress view. Nothing in the tree hosts AIResultFragment and a fragment can't
 * be started without an activity, so it is shown in a plain FragmentActivity: the status icon
 * spins, the main bar runs to 70 in 2 s, the placeholder bars run in step; leaving stops the spin.
 */
public class AIResultFragmentTest extends AppTestBase {

    @Test
    public void progressViewAnimatesUntilLeft() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AIResultFragment()).commitNow();
        View view = host.get().findViewById(R.id.aiProgressBar).getRootView();
        View icon = view.findViewById(R.id.aiStatusImageView);
        assertNotNull(icon.getAnimation());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(70, ((ProgressBar) view.findViewById(R.id.aiProgressBar)).getProgress());
        // The placeholder bars run in step.
        int bar1 = ((ProgressBar) view.findViewById(R.id.fakeProgressBar1)).getProgress();
        assertEquals(bar1, ((ProgressBar) view.findViewById(R.id.fakeProgressBar5)).getProgress());

        host.pause().stop().destroy();
        assertNull(icon.getAnimation());
    }
}
