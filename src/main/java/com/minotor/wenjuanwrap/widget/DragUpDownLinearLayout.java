/*
 * Lets the user slide this layout's content down out of view, or back, by dragging a chosen handle
 * view. setDragView installs a touch listener on the handle. Drags scroll the layout only toward
 * negative scrollY, which shifts the content down. On release, a Scroller animates to -height
 * (hidden) or 0 (shown), chosen by fling velocity or, for a slow release, by whether the content
 * is past half its height. computeScroll advances the animation frame by frame and calls onHide or
 * onShow when a frame lands on either end.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class DragUpDownLinearLayout extends LinearLayout {


    /**
     * 上一次触摸位置
     */
    private int mLastY;

    /**
     * scroller
     */
    private Scroller mScroller;

    /**
     * 此可滚动点击拖动的view
     */
    private View dragView;

    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMaxVelocity;


    public DragUpDownLinearLayout(Context context) {
        super(context);
        init();
    }

    public DragUpDownLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragUpDownLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        ViewConfiguration config = ViewConfiguration.get(getContext());
        mTouchSlop = config.getScaledPagingTouchSlop();
        // The fling threshold is the system's minimum fling velocity; a faster release counts as a
        // fling regardless of distance.
        mMaxVelocity = config.getScaledMinimumFlingVelocity();
    }


    /**
     * 设置可下拉上拉的view  只有整个view滑动完成后才回调 onHide / onShow
     */
    public void setDragView(View view, final OnDragFinishListener onDragFinishListener) {
        if (view == null) return;
        this.onDragFinishListener = onDragFinishListener;
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = DragUpDownLinearLayout.this.getHeight();
                int y = (int) event.getY();
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }

                mVelocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!mScroller.isFinished()) {
                            mScroller.abortAnimation();
                        }
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Positive scrollY would lift the content above its resting place, so
                        // moves that would reach scrollY > 0 are dropped. For example, at scrollY
                        // 0 an upward drag gives tmp > 0 and nothing moves.
                        int dy = mLastY - y;
                        int scrollY = DragUpDownLinearLayout.this.getScrollY();
                        int tmp = scrollY + dy;
                        int maxUp = 0;
                        if (tmp <= maxUp) {
                            DragUpDownLinearLayout.this.scrollTo(0, tmp);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        VelocityTracker vt = mVelocityTracker;
                        // Velocity in pixels per second. Positive Y means the finger moved
                        // downward.
                        vt.computeCurrentVelocity(1000);
                        int initialVelocity = (int) vt.getYVelocity();
                        // A downward fling scrolls to -height. With height 800 and scrollY -200,
                        // the delta is -600, ending at -800.
                        if (initialVelocity > mMaxVelocity) {
                            // 向下
                            int action = -height - DragUpDownLinearLayout.this.getScrollY();
                            mScroller.startScroll(0, DragUpDownLinearLayout.this.getScrollY(), 0, action);
                        } else if (initialVelocity < -mMaxVelocity) {
                            // 向上
                            int action = 0 - DragUpDownLinearLayout.this.getScrollY();
                            mScroller.startScroll(0, DragUpDownLinearLayout.this.getScrollY(), 0, action);
                        } else {
                            // A slow release hides the content once it is at least halfway down
                            // (scrollY ≤ -400 for height 800); otherwise it springs back to 0.
                            if (DragUpDownLinearLayout.this.getScrollY() <= -height / 2) {
                                int action = -height - DragUpDownLinearLayout.this.getScrollY();
                                mScroller.startScroll(0, DragUpDownLinearLayout.this.getScrollY(), 0, action);
                            } else {
                                int action = 0 - DragUpDownLinearLayout.this.getScrollY();
                                mScroller.startScroll(0, DragUpDownLinearLayout.this.getScrollY(), 0, action);
                            }
                        }
                        // Invalidating triggers computeScroll, which drives the Scroller
                        // animation.
                        invalidate();
                        // The tracker is released on every release or cancel, so the next touch
                        // obtains a fresh one.
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the move and up events coming to this handle.
                return true;
            }
        });
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Returns true while the animation is running. Each step scrolls, then invalidates to
        // request the next frame.
        if (mScroller.computeScrollOffset()) {
            DragUpDownLinearLayout.this.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
            if (onDragFinishListener != null) {
                // Fires on any frame whose Y equals exactly -height or 0, which includes the
                // animation's final frame. A release already at 0 can report onShow on several
                // frames.
                if (mScroller.getCurrY() == -DragUpDownLinearLayout.this.getHeight())
                    onDragFinishListener.onHide();
                if (mScroller.getCurrY() == 0) onDragFinishListener.onShow();
            }
        }
    }

    /**
     * Set by setDragView. While it is null, computeScroll makes no callbacks.
     */
    private OnDragFinishListener onDragFinishListener;

    public interface OnDragFinishListener {
        /**
         * 整个view滑出后触发
         */
        public void onHide();

        /**
         * view复位后触发
         */
        public void onShow();
    }
}
