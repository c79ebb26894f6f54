/*
 * A RelativeLayout that implements SharpView. Each constructor forwards its arguments to super and
 * then builds one SharpViewRenderProxy from the same context, attributes and style. That proxy is
 * the object getRenderProxy returns.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SharpRelativeLayout extends RelativeLayout implements SharpView {

    private SharpViewRenderProxy mSharpViewRenderProxy;

    public SharpRelativeLayout(Context context) {
        super(context);
        // A view created in code has no XML attributes, so the proxy gets null and style 0.
        init(context, null, 0);
    }

    public SharpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SharpRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The proxy is built after super returns, so it is set before the view is used.
        mSharpViewRenderProxy = new SharpViewRenderProxy(this, context, attrs, defStyle);
    }

    @Override
    public SharpViewRenderProxy getRenderProxy() {
        return mSharpViewRenderProxy;
    }
}
