/*
 * Text field that hands its styling to a SharpViewRenderProxy built from the same attributes and
 * default style it was created with. getRenderProxy exposes that proxy to fulfil SharpView.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SharpEditText extends AppCompatEditText implements SharpView {

    private SharpViewRenderProxy mSharpViewRenderProxy;

    public SharpEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SharpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SharpEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each constructor calls this after super, so the proxy gets an already constructed view;
        // the code-only constructor passes null attributes and style 0.
        mSharpViewRenderProxy = new SharpViewRenderProxy(this, context, attrs, defStyleAttr);
    }

    @Override
    public SharpViewRenderProxy getRenderProxy() {
        return mSharpViewRenderProxy;
    }
}
