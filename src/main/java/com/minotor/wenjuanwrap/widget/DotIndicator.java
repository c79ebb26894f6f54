/*
 * Draws a horizontal row of dot images, one per page. The dot at the current index uses the
 * selected drawable and the others use the unselected one. setSize rebuilds every child and reads
 * the margin, the centring flag and both drawable ids each time it runs. setDotMargin,
 * setDotCenter and the image setters therefore show only after the next setSize or setCurrent.
 * setCurrent stores the index and calls setSize again to redraw.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class DotIndicator extends LinearLayout {

    private int selectImgRes = R.drawable.xml_page_dot_blue;
    private int unSelectImgRes = R.drawable.xml_page_dot_grey;
    private int size;
    private int current;
    private int dotMargin;
    /**
     * When true, each dot gets weight 1 and no margin, so the dots share the row's width evenly.
     */
    private boolean gravity = false;

    public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        // Default of 6dp on each side, giving 12dp between neighbouring dots.
        dotMargin = (int) CommonUtils.dip2px(6);
    }


    public void setDotMargin(int margin) {
        this.dotMargin = margin;
    }

    public int getSize() {
        return size;
    }

    public void setDotCenter() {
        gravity = true;
    }

    public void setSize(int size) {
        // A negative size is ignored, and zero clears all dots. current is not reset: after
        // current 4 and then setSize(3), all three dots are grey.
        if (size < 0) {
            return;
        }
        this.size = size;
        this.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (gravity) {
                layoutParams.weight = 1;
                layoutParams.setMargins(0, 0, 0, 0);
            } else {
                layoutParams.setMargins(dotMargin, 0, dotMargin, 0);
            }
            if (i == current) {
                imageView.setImageResource(selectImgRes);
            } else {
                imageView.setImageResource(unSelectImgRes);
            }
            imageView.setLayoutParams(layoutParams);
            this.addView(imageView);
        }
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        // Indexes outside 0..size-1 are ignored, so nothing can be selected while size is 0.
        if (current < 0 || current >= size) {
            return;
        }
        this.current = current;
        setSize(size);
    }

    public void setSelectImgRes(int res) {
        this.selectImgRes = res;
    }

    public void setUnSelectImgRes(int res) {
        this.unSelectImgRes = res;
    }
}
