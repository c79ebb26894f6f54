/*
 * Abstract Drawable base that keeps one Paint for subclasses to draw with, set up for anti-aliased
 * fills in a mid grey. Color, alpha and color filter changes all go to that Paint.
 */
package com.minotor.wenjuanwrap.base;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class PaintDrawable extends Drawable {

    protected Paint mPaint;

    protected PaintDrawable() {
        mPaint = new Paint();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFAAAAAA);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever color or alpha is set, so the system never treats this
        // drawable as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
