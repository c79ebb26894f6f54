/*
 * A RecyclerView that, before drawing each child, scales and fades it by how far its left edge is
 * from the spot that would centre it. The centred item is drawn full size and opaque. The values
 * are recomputed on every draw.
 */
package com.minotor.wenjuanwrap.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryRecyclerView extends RecyclerView {
    private float mSelectedScale = 0.8f;

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    // 在绘制view 的时候设置child view的缩放, 方法主要做了这几件事

    //计算 scale
    //计算 alpha
    //设置 pivot
    //设置 scale
    //设置 alpha
    //调用系统的 drawChild
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        final int cWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
        final int cHeight = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom();

        final int parentWidth = getWidth();
        if (parentWidth <= child.getWidth()) {
            return super.drawChild(canvas, child, drawingTime);
        }
        final int fixPos = (parentWidth - cWidth) / 2;
        int childStart = child.getLeft();
        // fixPos is the left edge that centres the child's content. Alpha is 1 at fixPos and drops
        // by 0.2 for every fixPos pixels away; for example, it is 0.8 at a left edge of 0 when
        // fixPos is 300.
        float alpha = (1 - Math.abs(childStart - fixPos) * 0.2f / fixPos);

        float scale = 0;
        // With parentWidth 1000 and cWidth 400, fixPos is 300. A child at 300 gets 0.8 + 0.4 * 700
        // / 1400 = 1.0. A child at 1000 or at -400, just outside either edge, gets 0.8.
        if (childStart <= fixPos) {
            scale = mSelectedScale + 2 * (1 - mSelectedScale) * (childStart + cWidth) / (parentWidth + cWidth);
        } else {
            scale = mSelectedScale + 2 * (1 - mSelectedScale) * (parentWidth - childStart) / (parentWidth + cWidth);
        }

        // set pivot
        child.setPivotX(cWidth / 2);
        child.setPivotY(cHeight / 2);

        //set scale
        child.setScaleX(scale);
        child.setScaleY(scale);

        //set alpha
        child.setAlpha(alpha);

        return super.drawChild(canvas, child, drawingTime);
    }
}
