package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical RecyclerView that holds horizontally scrolling children (tab rows): it takes over a
 * drag only when the drag is more vertical than horizontal, so sideways swipes stay with the
 * child.
 */
public class ParentRecyclerView extends RecyclerView {

    private float downX;
    private float downY;

    public ParentRecyclerView(Context context) {
        super(context);
    }

    public ParentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
