/*
 * A TextView that implements SharpView. Each constructor calls super and then creates a single
 * SharpViewRenderProxy from the same context, attributes and style. getRenderProxy returns that
 * proxy.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SharpTextView extends TextView implements SharpView {

    private SharpViewRenderProxy mSharpViewRenderProxy;

    public SharpTextView(Context context) {
        super(context);
        // With no attribute set, the proxy receives null and a default style of 0.
        init(context, null, 0);
    }

    public SharpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SharpTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // This runs after super finishes, so the field is assigned once the constructor ends.
        mSharpViewRenderProxy = new SharpViewRenderProxy(this, context, attrs, defStyle);
    }

    @Override
    public SharpViewRenderProxy getRenderProxy() {
        return mSharpViewRenderProxy;
    }

}
