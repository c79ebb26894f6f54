package com.minotor.wenjuanwrap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout that swallows the touches landing on it outside its clickable children, so an
 * overlay built from it does not pass taps through to the views behind it.
 */
public class InterceptLinearlayout extends LinearLayout {

    public InterceptLinearlayout(Context context) {
        super(context);
    }

    public InterceptLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
