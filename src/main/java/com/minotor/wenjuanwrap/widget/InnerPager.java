package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager nested in a vertically scrolling parent (a list header under a pull-to-refresh frame).
 * A mostly horizontal drag stays with the pager; once the drag is mostly vertical the parent may
 * take it over.
 */
public class InnerPager extends ViewPager {

    private float downX;
    private float downY;

    public InnerPager(Context context) {
        super(context);
    }

    public InnerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    parent.requestDisallowInterceptTouchEvent(dx >= dy);
                    break;
                default:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
