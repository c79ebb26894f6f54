/*
 * A compound row that inflates a title, a divider line and a CustomSwitchView into itself. When
 * XML attributes are present it sets the title text and divider visibility from them, and code can
 * change both later. The switch is exposed through getSwitchView() so callers can read it or
 * listen to it.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

public class SwitchOptionItem extends LinearLayout {

    private TextView mTitle_txt;
    private String title;

    private CustomSwitchView switchView;

    private View mLine;
    private boolean showLine;

    public SwitchOptionItem(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchOptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchOptionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from every constructor. Attributes are read only after the child views are found,
     * because obtainAttributes writes into them. Without attrs, the divider keeps the visibility
     * set in the layout.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_option_switch, this);

        mTitle_txt = this.findViewById(R.id.title_txt);
        mLine = this.findViewById(R.id.line);
        switchView = this.findViewById(R.id.switchView);

        if (attrs != null) {
            obtainAttributes(context, attrs);
        }
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchOptionItem);

        // Reads by raw indices 0 and 1 rather than the generated R.styleable constants, so the
        // result depends on attribute order within that array. The divider stays hidden unless the
        // attribute is true.
        showLine = ta.getBoolean(0, false);
        title = ta.getString(1);

        // An empty or missing title leaves the layout's own text untouched.
        if (!TextUtils.isEmpty(title)) {
            mTitle_txt.setText(title);
        }

        if (showLine) {
            mLine.setVisibility(VISIBLE);
        } else {
            mLine.setVisibility(GONE);
        }

        // Returns the TypedArray to the system pool; it must not be used after this.
        ta.recycle();

    }

    /**
     * Also makes the title visible, whatever visibility the layout gave it.
     */
    public void setTitle(String title) {
        this.title = title;
        mTitle_txt.setText(title);
        mTitle_txt.setVisibility(VISIBLE);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        if (showLine) {
            mLine.setVisibility(VISIBLE);
        } else {
            mLine.setVisibility(GONE);
        }
    }

    public CustomSwitchView getSwitchView() {
        return switchView;
    }
}
