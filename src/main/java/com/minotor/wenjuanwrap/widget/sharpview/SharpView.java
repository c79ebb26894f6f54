package com.minotor.wenjuanwrap.widget.sharpview;

/**
 * Implemented by views that expose their SharpViewRenderProxy through getRenderProxy.
 */
public interface SharpView {

    /**
     * get sharp view render proxy instance
     *
     * @return render
     */
    SharpViewRenderProxy getRenderProxy();

    enum ArrowDirection {
        LEFT, TOP, RIGHT, BOTTOM
    }


}
