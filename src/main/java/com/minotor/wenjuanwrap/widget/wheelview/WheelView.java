/*
 * Keeps a current index plus a pixel offset and turns touch, fling and programmatic moves into
 * changes of both. Drags reach doScroll through the GestureDetector. Flings and animated moves are
 * stepped by animationStep from a Scroller via postOnAnimation. When motion stops, justify
 * animates to the nearest whole row, and finishScrolling then sends the single finished notice.
 * onDraw rebuilds the rows into an unattached LinearLayout only when itemsDirty is set, taking
 * views from two recycle pools, then draws it shifted by the offset under shadows and two divider
 * lines. Row height is measured from the current item once per adapter and width.
 */
package com.minotor.wenjuanwrap.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A vertical picker wheel. Rows come from a WheelViewAdapter, all drawn at the height of the
 * current row; the current item sits in the middle between two lines. Dragging or flinging moves
 * the rows and always settles on a whole item. Indexes run 0..count-1; a cyclic wheel wraps
 * around, a non-cyclic one stops at both ends.
 * <p>
 * Changing listeners hear every change of the current item (oldValue, newValue). Scrolling
 * listeners hear when a drag, fling or animated move starts and when it has settled; a plain
 * setCurrentItem(index) tells them nothing.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int DEFAULT_WIDTH_DP = 120;
    /**
     * Durations in milliseconds, passed to Scroller.startScroll for animated item changes (400)
     * and for settling moves (200).
     */
    private static final int SCROLL_DURATION = 400;
    private static final int JUSTIFY_DURATION = 200;
    private static final int LINE_COLOR = 0xFFE5E5E5;
    /**
     * The first color lies at the outer edge of each shadow and the second next to the middle row,
     * since the two drawables run in opposite directions.
     */
    private static final int[] SHADOW_COLORS = new int[]{0xF2FFFFFF, 0x00FFFFFF};

    /**
     * A null adapter counts as zero items everywhere, through getItemsCount.
     */
    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /**
     * Height of every row in pixels, 0 until measured.
     */
    private int itemHeight = 0;
    /**
     * How far the rows are shifted down from rest, in pixels; negative when shifted up.
     */
    private int scrollingOffset = 0;
    /**
     * Set by startScrolling and cleared by finishScrolling, so each scroll gets exactly one
     * started and one finished notice; taps are ignored while it is set.
     */
    private boolean isScrollingPerformed;
    /**
     * True while the running animation is a settle move, so no further settling follows it.
     */
    private boolean justifying;
    /**
     * Last Scroller Y read by animationStep; it is reset to 0 before every startScroll or fling,
     * because both begin at Y 0 and deltas are taken from this value.
     */
    private int lastScrollY;

    /**
     * Holds the rows around the current item; measured and drawn by hand, never attached.
     */
    private final LinearLayout itemsLayout;
    /**
     * Wheel position (may lie outside 0..count-1) of the first row in itemsLayout.
     */
    private int firstItem;
    /**
     * Set whenever the rows in itemsLayout no longer match the current item, count, cyclic mode,
     * visible count or row height; buildItems rebuilds only while it is true.
     */
    private boolean itemsDirty = true;
    /**
     * Content width that itemHeight was measured for; -1 forces the first measure.
     */
    private int builtWidth = -1;
    /**
     * Adapter views free to be passed back to the adapter as convert views.
     */
    private final List<View> recycledItems = new LinkedList<>();
    private final List<View> recycledPlaceholders = new LinkedList<>();
    /**
     * Identity set marking blank filler rows, so they go back to their own pool and are never
     * handed to the adapter; identity ignores any equals override on the views.
     */
    private final Set<View> placeholders = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final Paint linePaint;
    private final GradientDrawable topShadow;
    private final GradientDrawable bottomShadow;

    /**
     * Both lists are copied before notifying, so a listener may add listeners during a notice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    /**
     * A change and an invalidation take the same path: clamp the current item and rebuild the
     * rows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        // gestureListener is a field initializer, so it is already set when the constructor body
        // runs even though it is declared further down.
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press on, a finger held still would become a long press and stop delivering
        // onScroll, freezing the drag.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        // dp truncates, so on screens below one density unit dp(1) gives 0; the line is kept at
        // least 1 pixel wide.
        linePaint.setStrokeWidth(Math.max(1, dp(1)));
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
    }

    // ---------------------------------------------------------------- configuration

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Unregistered first so the old adapter can no longer trigger onDataChanged on this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views made by the old adapter may not fit the new one.
        itemsLayout.removeAllViews();
        // Only adapter views are dropped; blank placeholders do not depend on the adapter and stay
        // pooled.
        recycledItems.clear();
        // Zero forces ensureItemHeight to measure a row of the new adapter on the next measure or
        // draw.
        itemHeight = 0;
        scrollingOffset = 0;
        // May fire changing listeners when the old index lies past the new adapter's end.
        clampCurrentItem();
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // Counts below 1 become 1; layout is requested because the wanted height is itemHeight
        // times this count.
        visibleItems = Math.max(1, count);
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Height does not depend on this flag, so only the rows are rebuilt (wrapped rows instead of
     * blanks at the ends).
     */
    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        itemsDirty = true;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects index. An index outside 0..count-1 wraps on a cyclic wheel and is ignored otherwise;
     * nothing happens while the adapter is empty. animated scrolls there (the shorter way round on
     * a cyclic wheel) when the wheel is on screen; otherwise the item is set at once.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example with count 5: -1 becomes 4 and 7 becomes 2.
            index = wrap(index, count);
        }
        // Returns only when already resting on index; the same index with a nonzero offset still
        // goes on and snaps back to it.
        if (index == currentItem && scrollingOffset == 0) {
            return;
        }
        if (animated && itemHeight > 0 && isAttachedToWindow()) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // Example with count 10, current 1, index 9: itemsToScroll is 8, the other way is
                // 2, so itemsToScroll becomes -2 and the wheel goes back past 0 to 9.
                int other = count - Math.abs(itemsToScroll);
                if (other < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? other : -other;
                }
            }
            // Positive distance moves towards earlier items, so n items forward need -n rows;
            // subtracting the present offset makes the move end at rest. Example: height 40, 3
            // forward, offset 10 gives -130, leaving offset -120, which doScroll turns into 3
            // items with offset 0.
            scrollContent(-itemsToScroll * itemHeight - scrollingOffset, SCROLL_DURATION);
        } else {
            // A running animation is dropped; its scroll still ends with the usual notice.
            boolean wasAnimating = !scroller.isFinished();
            removeCallbacks(animationStep);
            scroller.forceFinished(true);
            scrollingOffset = 0;
            // The item is applied before finishScrolling, so scrolling listeners already see the
            // new current item.
            applyCurrentItem(index);
            if (wasAnimating) {
                finishScrolling();
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    // ---------------------------------------------------------------- state changes

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so count is added before a second %; -1 with
        // count 5 gives 4. count must be positive, and each caller checks this.
        return ((index % count) + count) % count;
    }

    private void clampCurrentItem() {
        int count = getItemsCount();
        // An empty adapter resets to 0; otherwise the index is pulled into range, e.g. 5 with
        // count 3 becomes 2 and changing listeners hear 5 to 2.
        int clamped = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        if (clamped != currentItem) {
            applyCurrentItem(clamped);
        }
    }

    private void onDataChanged() {
        // itemHeight is not reset here, so the row height keeps its earlier measure unless the
        // width changes.
        clampCurrentItem();
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    private void applyCurrentItem(int index) {
        // The only place currentItem changes, so every change reaches the listeners; they run
        // after the field is set, so getCurrentItem already returns newValue.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        itemsDirty = true;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /**
     * Moves the rows by delta pixels (positive = down, towards earlier items), changing the
     * current item once a row has passed the middle. Returns true when the end of a non-cyclic
     * wheel stopped the move.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            scrollingOffset = 0;
            return true;
        }
        scrollingOffset += delta;
        // Integer division truncates towards zero, so the item moves only after a full row height.
        // Example: height 40, item 5, delta 95 gives shift 2, item 3, offset 95 - 80 = 15.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            // Past the start the shift is cut to reach item 0. Example: item 1, offset 100 gives
            // shift 1, item 0, offset 60, which the end limit below then cuts to 20.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - shift * itemHeight;
        applyCurrentItem(pos);
        scrollingOffset = offset;
        boolean stopped = false;
        if (!isCyclic) {
            // A non-cyclic wheel may be pulled at most half a row past its first or last item;
            // hitting that limit reports stopped.
            int limit = itemHeight / 2;
            if (pos == 0 && scrollingOffset > limit) {
                scrollingOffset = limit;
                stopped = true;
            } else if (pos == count - 1 && scrollingOffset < -limit) {
                scrollingOffset = -limit;
                stopped = true;
            }
        }
        invalidate();
        return stopped;
    }

    private void startScrolling() {
        // Later calls during the same scroll, such as each drag step, send nothing.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Cleared even when no scroll was running, so the next animation chain starts from the
        // plain state.
        justifying = false;
        if (isScrollingPerformed) {
            // Cleared first: a listener may start a new animated move from here.
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Animates the rows by distance pixels (positive = down) and ends the scroll after it.
     */
    private void scrollContent(int distance, int duration) {
        // Stops any running chain, so only one animationStep chain is ever posted at a time.
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
        lastScrollY = 0;
        // The distance already lands on a whole row, so the end of this move finishes the scroll
        // instead of settling again.
        justifying = true;
        startScrolling();
        // animationStep uses delta = lastY - currY, so moving Y from 0 to -distance gives deltas
        // that add up to +distance.
        scroller.startScroll(0, 0, 0, -distance, duration);
        postOnAnimation(animationStep);
    }

    /**
     * Settles on the row nearest the middle, then ends the scroll.
     */
    private void justify() {
        int count = getItemsCount();
        if (itemHeight == 0 || count == 0) {
            scrollingOffset = 0;
            finishScrolling();
            return;
        }
        int offset = scrollingOffset;
        int distance;
        // Past half a row, it moves on to the neighbouring row unless that row would lie outside a
        // non-cyclic wheel. Example: height 40, offset 25 gives distance 15, and doScroll reaches
        // the previous item at offset 0; at item 0 of a non-cyclic wheel it gives -25 back.
        if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && (isCyclic || currentItem < count - 1)) {
            distance = -itemHeight - offset;
        } else {
            distance = -offset;
        }
        // Already at rest, so the finished notice goes out at once without an animation.
        if (distance == 0) {
            finishScrolling();
            return;
        }
        scrollContent(distance, JUSTIFY_DURATION);
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            // Returns false once the animation has ended, after setting the final position, so the
            // last step is still applied.
            boolean more = scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            // A zero step skips doScroll, so a still frame cannot report the end as stopped.
            boolean stopped = delta != 0 && doScroll(delta);
            // A fling that hits a non-cyclic end is cut short; a settle move runs to its planned
            // end.
            if (stopped && !justifying) {
                scroller.forceFinished(true);
                more = false;
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Captured before forceFinished; if a move was running, the offset is reset so the wheel
        // rests on its current item, and listeners still get the finished notice.
        boolean wasAnimating = !scroller.isFinished();
        removeCallbacks(animationStep);
        scroller.forceFinished(true);
        if (wasAnimating) {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    // ---------------------------------------------------------------- touch

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touching stops a fling or settle where it is; isScrollingPerformed stays set, so the
            // drag that follows sends no second started notice.
            removeCallbacks(animationStep);
            scroller.forceFinished(true);
            justifying = false;
            // Returning true keeps the detector tracking this gesture, so later scroll and fling
            // calls arrive.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // distanceY is the old position minus the new one, so a finger moving down gives a
            // negative value, negated here into a downward row move.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            justifying = false;
            startScrolling();
            // Bounds this wide leave the fling unclamped; the wheel's ends are enforced by
            // doScroll through animationStep.
            int max = Integer.MAX_VALUE / 2;
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
            postOnAnimation(animationStep);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that stops a running move is not taken as a selection; onTouchEvent settles
            // the wheel on the same up event instead.
            if (isScrollingPerformed || itemHeight == 0) {
                return false;
            }
            // Centre of the middle row, shifted with the rows; tap distance is then rounded to
            // rows. Example: height 40, tap 85 pixels below gives round(2.125) = 2, so item
            // current+2.
            float center = getPaddingTop() + getContentHeight() / 2f + scrollingOffset;
            int items = Math.round((e.getY() - center) / itemHeight);
            int index = currentItem + items;
            int count = getItemsCount();
            if (isCyclic && count > 0) {
                index = wrap(index, count);
            }
            if (index < 0 || index >= count) {
                return false;
            }
            setCurrentItem(index, true);
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a disabled or empty wheel lets the touch go to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        // The parent no longer intercepts for this gesture, so a scrolling container cannot take
        // over vertical drags.
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Run first, so a fling detected on this up event has already started the Scroller and the
        // settle check below skips it.
        gestureDetector.onTouchEvent(event);
        // After a drag that ended without a fling, the wheel settles now; after a fling,
        // animationStep settles it when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished() && isScrollingPerformed) {
            justify();
        }
        return true;
    }

    // ---------------------------------------------------------------- measuring and drawing

    private int dp(float value) {
        // The cast truncates the pixel value towards zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Measures the current row once per adapter and width; that height is used for every row.
     */
    private void ensureItemHeight(int width) {
        if (itemHeight > 0 && width == builtWidth) {
            return;
        }
        int height = 0;
        if (getItemsCount() > 0) {
            // Measured with no convert view; afterwards the view goes to recycledItems, so
            // buildItems can reuse it.
            View view = viewAdapter.getItem(currentItem, null, itemsLayout);
            if (view != null) {
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Without a known width the row measures at its own wanted width.
                int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
                recycledItems.add(view);
            }
        }
        // A zero or missing measure falls back to the default height in dp.
        itemHeight = height > 0 ? height : dp(DEFAULT_ITEM_HEIGHT_DP);
        builtWidth = width;
        itemsDirty = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both EXACTLY and AT_MOST take the full offered width; only UNSPECIFIED uses the default
        // width.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? dp(DEFAULT_WIDTH_DP) : widthSize;
        width = Math.max(width, getSuggestedMinimumWidth());
        // Rows are measured at the content width, inside left and right padding.
        ensureItemHeight(Math.max(0, width - getPaddingLeft() - getPaddingRight()));

        // Example: height 40, 5 visible rows, no padding gives 200; EXACTLY replaces it and
        // AT_MOST caps it.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    private View pollView(List<View> pool) {
        return pool.isEmpty() ? null : pool.remove(0);
    }

    /**
     * Fills itemsLayout with the rows from half the visible count (plus one) above the current
     * item to as many below it; rows outside a non-cyclic wheel are blank.
     */
    private void buildItems(int width) {
        // May set itemsDirty when the width has changed since the last measure.
        ensureItemHeight(width);
        if (!itemsDirty) {
            return;
        }
        // Each old row returns to the pool that matches its kind before the layout is cleared.
        for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
            View child = itemsLayout.getChildAt(i);
            if (placeholders.contains(child)) {
                recycledPlaceholders.add(child);
            } else {
                recycledItems.add(child);
            }
        }
        itemsLayout.removeAllViews();

        int count = getItemsCount();
        // Example: 5 visible rows give half 3, so rows current-3 to current+3 (7 rows); the row
        // past each edge is drawn while it slides in.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int lastItem = currentItem + half;
        for (int i = firstItem; i <= lastItem; i++) {
            int index = isCyclic ? wrap(i, count) : i;
            View view = null;
            if (index >= 0 && index < count) {
                // The adapter may reuse the pooled view or return another; a null result becomes a
                // blank row.
                view = viewAdapter.getItem(index, pollView(recycledItems), itemsLayout);
            }
            if (view == null) {
                view = pollView(recycledPlaceholders);
                if (view == null) {
                    view = new View(getContext());
                    placeholders.add(view);
                }
            }
            // addView throws if the view still has a parent, so a view kept by the adapter is
            // detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Never attached, so the layout has to be measured and laid out by hand before draw.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getContentHeight();
        // Nothing is drawn, not even the lines, at zero content size.
        if (width <= 0 || contentHeight <= 0) {
            return;
        }
        if (getItemsCount() > 0) {
            buildItems(width);
            // Example: content 200, height 40, no padding, current-firstItem 3: top is 80 - 120 +
            // offset, so at rest the current row starts at 80, the middle slot.
            int top = getPaddingTop() + (contentHeight - itemHeight) / 2
                    - (currentItem - firstItem) * itemHeight + scrollingOffset;
            canvas.save();
            // Clipped to the padded content box, so the extra rows above and below do not show.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + contentHeight);
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        // Shadows and lines span the full width, padding included, and are drawn even with no
        // items.
        int itemTop = getPaddingTop() + (contentHeight - itemHeight) / 2;
        int itemBottom = itemTop + itemHeight;
        topShadow.setBounds(0, getPaddingTop(), getWidth(), itemTop);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, itemBottom, getWidth(), getPaddingTop() + contentHeight);
        bottomShadow.draw(canvas);
        canvas.drawLine(0, itemTop, getWidth(), itemTop, linePaint);
        canvas.drawLine(0, itemBottom, getWidth(), itemBottom, linePaint);
    }
}
