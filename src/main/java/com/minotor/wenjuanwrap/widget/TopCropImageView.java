/*
 * An ImageView that rebuilds its own image matrix on every draw from the view size and the
 * drawable's intrinsic size. When the view is larger on both axes, the image keeps its size and
 * sits at the top, centered horizontally. Otherwise it is scaled uniformly by the width ratio from
 * the top-left corner.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    private int mWidth;
    private int mHeight;

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() == null) {
            return;
        }

        Matrix matrix = getImageMatrix();

        float scaleX = (float) getWidth() / (float) getDrawable().getIntrinsicWidth();
        float scaleY = (float) getHeight() / (float) getDrawable().getIntrinsicHeight();

        // Example: a 100x100 drawable in a 200x300 view gives scaleX 2 and scaleY 3, and marginX
        // is (100-200)/2 = -50 in integer math, so the image shifts 50 px right. A ratio of
        // exactly 1 on either axis matches no branch and leaves the matrix unchanged.
        if (scaleX > 1 && scaleY > 1) {
            float marginX = (getDrawable().getIntrinsicWidth() - getWidth()) / 2;
            float marginY = 0;
            matrix.setTranslate(-marginX, -marginY);
        } else if (scaleX > 1 && scaleY < 1) {
            matrix.setScale(scaleX, scaleX, 0, 0);
        } else if (scaleX < 1 && scaleY > 1) {
            matrix.setScale(scaleX, scaleX, 0, 0);
        } else if (scaleX < 1 && scaleY < 1) {
            matrix.setScale(scaleX, scaleX, 0, 0);
        }

        setImageMatrix(matrix);
    }

}
