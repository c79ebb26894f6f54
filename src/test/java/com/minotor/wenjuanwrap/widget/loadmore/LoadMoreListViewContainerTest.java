/*
 * Checks under Robolectric that the load-more container calls its handler once per page. Further
 * footer taps are ignored while a load runs, loadMoreFinish(false, true) lets the next tap load
 * again, and loadMoreFinish(false, false) stops loading.
 */
package com.minotor.wenjuanwrap.widget.loadmore;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreListViewContainerTest {

    @Test
    public void loadsOnePageAtATimeAndStopsAfterTheLastPage() {
        Application context = RuntimeEnvironment.getApplication();
        LoadMoreListViewContainer container = new LoadMoreListViewContainer(context);
        container.addView(new ListView(context));
        // Called directly because nothing inflates this container; the ListView is added first so
        // it is already a child when this runs.
        container.onFinishInflate();
        View footer = new View(context);
        container.setLoadMoreView(footer);
        // A one-element array, so the lambda can count its calls.
        final int[] loads = {0};
        container.setLoadMoreHandler(c -> loads[0]++);

        footer.performClick();
        footer.performClick();
        assertEquals(1, loads[0]);

        container.loadMoreFinish(false, true);
        footer.performClick();
        assertEquals(2, loads[0]);

        container.loadMoreFinish(false, false);
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
