/*
 * Paints a colored band of stickyHeight across the top of a RecyclerView and reserves that much
 * space above the item at adapter position 1.
 */
package com.minotor.wenjuanwrap.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int stickyHeight;

    public StickyDecoration(int color, int stickyHeight) {
        paint.setColor(color);
        this.stickyHeight = stickyHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The band is drawn only when the child at layout index 1 does not map to adapter position
        // 0. onDraw runs before the items are drawn, so items paint over the band.
        if (parent.getChildCount() > 0) {
            int index = parent.getChildAdapterPosition(parent.getChildAt(1));
            if (index != 0) {
                c.drawRect(0, 0, parent.getWidth(), stickyHeight, paint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        // Only adapter position 1 gets the top gap; every other item keeps the offsets set by the
        // superclass.
        if (index == 1) {
            outRect.top = stickyHeight;
        }
    }

}
