package com.minotor.wenjuanwrap.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The app's pull-to-refresh frame: ultra-ptr's classic frame with its default header (arrow,
 * status text and last update time).
 */
public class WjPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public WjPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public WjPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WjPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
