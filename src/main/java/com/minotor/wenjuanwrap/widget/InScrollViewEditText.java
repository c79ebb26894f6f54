package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * EditText for use inside a ScrollView: while its own text can still scroll, a drag on it scrolls
 * the text instead of the enclosing ScrollView.
 */
public class InScrollViewEditText extends EditText {

    public InScrollViewEditText(Context context) {
        super(context);
    }

    public InScrollViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            } else if (canScrollVertically(1) || canScrollVertically(-1)) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }
}
