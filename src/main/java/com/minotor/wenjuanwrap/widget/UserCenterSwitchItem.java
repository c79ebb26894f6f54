/*
 * A settings row with a switch that inflates its layout into itself, caches the title,
 * description, divider and switch views, and applies XML attributes once at construction. Unlike
 * UserCenterItem, an empty title or description from the attributes leaves the layout's own text
 * and visibility in place instead of hiding the view. The switch is only exposed through its
 * getter, so reading and changing its state is left to the caller.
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

public class UserCenterSwitchItem extends LinearLayout{
    private CustomSwitchView check_sw;
    private TextView mDesc_txt;
    private View mLine;
    private TextView mTitle_txt;

    private String desc;
    private String title;
    private boolean showLine;

    public UserCenterSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public UserCenterSwitchItem(Context context) {
        super(context);
        init(context, null);
    }

    public UserCenterSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_user_center_switch,this);
        // inflate with a root returns that root, so rootView is this row and both lookup styles
        // search the same tree.
        check_sw = (CustomSwitchView)rootView.findViewById(R.id.check_sw);
        mDesc_txt = (TextView)findViewById(R.id.desc_txt);
        mTitle_txt = (TextView)findViewById(R.id.title_txt);
        mLine = findViewById(R.id.line);

        if (attrs != null) {
            obtainAttributes(context, attrs);
        }
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserCenterSwitchItem);
        // indices into R.styleable.UserCenterSwitchItem
        showLine = ta.getBoolean(1,false);
        desc = ta.getString(0);
        title = ta.getString(2);
        if (showLine){
            mLine.setVisibility(View.VISIBLE);
        }else {
            mLine.setVisibility(View.GONE);
        }
        // Empty or missing values skip the call, so the text defined in the layout stays.
        if (!TextUtils.isEmpty(title)) {
            mTitle_txt.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            mDesc_txt.setText(desc);
        }
        ta.recycle();
    }
    /**
     * Both setters force their view visible, even when given null or "".
     */
    public void setTitle(String title){
        this.title = title;
        mTitle_txt.setText(title);
        mTitle_txt.setVisibility(VISIBLE);
    }
    public void setDesc(String desc) {
        this.desc = desc;
        mDesc_txt.setText(desc);
        mDesc_txt.setVisibility(VISIBLE);
    }
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        if (showLine){
            mLine.setVisibility(View.VISIBLE);
        }else {
            mLine.setVisibility(View.GONE);
        }
    }
    /**
     * The switch view is returned as is; callers attach their own listeners to it.
     */
    public CustomSwitchView getCheck_sw() {
        return check_sw;
    }
}
