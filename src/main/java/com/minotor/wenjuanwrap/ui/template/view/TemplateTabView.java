/*
 * Builds a horizontal tab in code, with a single-line title and a 24dp arrow icon on a white
 * background. Its look is driven by setSelected, which maps each of three states to a title colour
 * and an arrow drawable. setTitle changes only the text.
 */
package com.minotor.wenjuanwrap.ui.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class TemplateTabView extends LinearLayout {
    /**
     * Resource ids for the three states. Open and closed-but-selected share the highlight colour
     * and differ only in the arrow. The default closed state uses grey for both.
     */
    private final int select_img_res = R.drawable.arrow_open_blue;
    private final int unselect_img_res = R.drawable.arrow_close_grey;
    private final int select_close_img_res = R.drawable.arrow_close_blue;
    private final int select_color_res = R.color.colorPrimary;
    private final int unselect_color_res = R.color.colorTextGrey;

    private TextView titleTextView;
    private ImageView arrowImg;
    private SELECT_STATE select_state;

    public TemplateTabView(Context context) {
        this(context, null);
    }

    public TemplateTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs once per instance and the child views
     * exist before any setter is called.
     */
    public TemplateTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.white);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(14);
        titleTextView.setLines(1);
        // Both sides wrap the title, so its length sets the tab's content width. With
        // Gravity.CENTER, the title and arrow stay centred as a pair.
        LinearLayoutCompat.LayoutParams textParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(titleTextView, textParams);
        arrowImg = new ImageView(context);
        // dip2px converts density-independent units to pixels, and the cast truncates the result.
        // The 2dp left margin keeps the arrow off the title.
        LayoutParams imgParams = new LayoutParams((int) CommonUtils.dip2px(24f), (int) CommonUtils.dip2px(24f));
        imgParams.setMargins((int) CommonUtils.dip2px(2f), 0, 0, 0);
        addView(arrowImg, imgParams);
    }

    /**
     * This overloads View.setSelected(boolean) instead of overriding it, so the framework's own
     * selected flag is untouched. Passing null stores it and then throws NullPointerException at
     * the switch.
     */
    public void setSelected(SELECT_STATE selected) {
        this.select_state = selected;
        switch (select_state) {
            case OPEN:
                titleTextView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), select_color_res, null));
                arrowImg.setImageResource(select_img_res);
                break;
            case CLOSE_DEFAULT:
                titleTextView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), unselect_color_res, null));
                arrowImg.setImageResource(unselect_img_res);
                break;
            case CLOSE_SELECTED:
                titleTextView.setTextColor(ResourcesCompat.getColor(getContext().getResources(), select_color_res, null));
                arrowImg.setImageResource(select_close_img_res);
                break;
        }
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public enum SELECT_STATE {
        //关闭默认未选中，关闭选中，打开
        CLOSE_DEFAULT, CLOSE_SELECTED, OPEN
    }

}
