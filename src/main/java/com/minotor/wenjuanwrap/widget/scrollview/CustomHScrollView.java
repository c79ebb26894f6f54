package com.minotor.wenjuanwrap.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * HorizontalScrollView that reports each change of its scroll position to the listeners added
 * with addOnScrollChangedListener, so other scroll views can follow it.
 */
public class CustomHScrollView extends HorizontalScrollView {

    private final List<OnScrollChangedListener> mOnScrollChangedListeners = new ArrayList<>();

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : mOnScrollChangedListeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
