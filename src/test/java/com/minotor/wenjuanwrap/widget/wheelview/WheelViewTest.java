/*
 * Exercises WheelView over a five-item adapter that is rebuilt before each test. It covers
 * out-of-range indexes on plain and cyclic wheels, when changing listeners fire, and clamping when
 * a smaller adapter replaces the old one. It also checks how a real drag settles, with the main
 * looper advanced so the scroll animation runs.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    private WheelView wheel;

    private static class Item implements showInWheelAdapter {
        private final String text;

        Item(String text) {
            this.text = text;
        }

        @Override
        public String getContent() {
            return text;
        }
    }

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        List<Item> items = Arrays.asList(new Item("a"), new Item("b"), new Item("c"), new Item("d"), new Item("e"));
        wheel = new WheelView(context);
        wheel.setViewAdapter(new CommonWheelAdapter<>(context, items));
    }

    @Test
    public void indexOutsideTheItemsIsIgnoredOnANonCyclicWheel() {
        wheel.setCurrentItem(2);
        // 5 is one past the last index and -1 is below the first; both calls leave item 2 current.
        wheel.setCurrentItem(5);
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
    }

    @Test
    public void cyclicWheelWrapsIndexesAround() {
        wheel.setCyclic(true);
        // Cyclic indexes are taken modulo the five items: 7 gives 7 - 5 = 2, and -1 gives 4, the
        // last item.
        wheel.setCurrentItem(7);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(4, wheel.getCurrentItem());
    }

    @Test
    public void changingListenerHearsOldAndNewIndex() {
        final List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[]{oldValue, newValue}));
        wheel.setCurrentItem(3);
        // Setting the index that is already current fires nothing, so only the move from the
        // starting index 0 to 3 is heard.
        wheel.setCurrentItem(3);
        assertEquals(1, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(3, changes.get(0)[1]);
    }

    @Test
    public void currentItemFollowsAShrunkenAdapterIntoRange() {
        Application context = RuntimeEnvironment.getApplication();
        wheel.setCurrentItem(4);
        wheel.setViewAdapter(new CommonWheelAdapter<>(context, Arrays.asList(new Item("x"), new Item("y"))));
        // Index 4 is past the new two-item list, so the current item becomes 1, the last valid
        // index.
        assertEquals(1, wheel.getCurrentItem());
    }

    @Test
    public void dragUpSettlesOnALaterWholeItemAndReportsOneScroll() {
        // A started Activity gives the wheel a window, so it is measured and has a real height to
        // derive the row height from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add(new Item("item" + i));
        }
        WheelView wheel = new WheelView(activity);
        wheel.setViewAdapter(new CommonWheelAdapter<>(activity, items));
        wheel.setVisibleItems(7);
        FrameLayout root = new FrameLayout(activity);
        root.addView(wheel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        final List<String> events = new ArrayList<>();
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollingFinished(WheelView w) {
                events.add("finish " + w.getCurrentItem());
            }
        });
        // With seven visible rows, each row is a seventh of the wheel's height.
        int rowHeight = wheel.getHeight() / 7;

        // A slow drag of three and a quarter rows upwards, then release.
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() - 10;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Thirteen moves of a quarter row each, 100 ms apart, add up to 13 / 4 = 3.25 rows.
        for (int i = 1; i <= 13; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y - i * rowHeight / 4f, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, y - 13 * rowHeight / 4f, 0));
        // This lets the settling scroll finish; the extra quarter row is dropped and the wheel
        // rests on item 3, three rows past the start item 0.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(3, wheel.getCurrentItem());
        // There is one start and one finish for the whole drag and settle, and the finish already
        // sees item 3.
        assertEquals(Arrays.asList("start", "finish 3"), events);
    }
}
