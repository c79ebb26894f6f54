/*
 * LinearLayout that hands its styling to a SharpViewRenderProxy, as the text field does, but first
 * switches itself to a software layer. getRenderProxy exposes the proxy to fulfil SharpView.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SharpLinearLayout extends LinearLayout implements SharpView {

    private SharpViewRenderProxy mSharpViewRenderProxy;

    public SharpLinearLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SharpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SharpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The software layer is set before the proxy is built, so the proxy is created on a view
        // that already renders in software; null means no extra layer Paint.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mSharpViewRenderProxy = new SharpViewRenderProxy(this, context, attrs, defStyleAttr);
    }

    @Override
    public SharpViewRenderProxy getRenderProxy() {
        return mSharpViewRenderProxy;
    }
}
