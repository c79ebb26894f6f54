package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that shows all its rows at full height, for use inside another scrolling view. After
 * setUnTouchble(true) it ignores touches, so they go to the view around it.
 */
public class NoScrollListView extends ListView {

    private boolean unTouchable = false;

    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnTouchble(boolean unTouchable) {
        this.unTouchable = unTouchable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (unTouchable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
