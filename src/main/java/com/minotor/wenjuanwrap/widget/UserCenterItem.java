/*
 * A settings row that inflates its layout into itself, caches the icon, title, description, edit
 * field, avatar and arrow views, and sets their text and visibility from XML attributes once, at
 * construction. All three constructors go through init, but attributes are applied only when an
 * AttributeSet is given; a row built in code keeps the layout's own visibility until the setters
 * run. The setters change text and make the target view visible. The getters hand out the live
 * child views so callers can style or bind them directly.
 */
package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

public class UserCenterItem extends LinearLayout{
    private ImageView iconImageView;
    private TextView contentTextView;
    private TextView descTextView;
    private ImageView arrowImageView;
    private ImageView avatarImageView;
    private EditText editText;

    private String desc;
    private String title;
    private Drawable src;
    private String editHint;
    private String descHint;
    private int descColor;
    private boolean showArrow;

    public UserCenterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public UserCenterItem(Context context) {
        super(context);
        init(context, null);
    }

    public UserCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root adds the layout's views as children of the row, so the
        // findViewById calls below search that tree; they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.item_user_center,this);
        iconImageView = (ImageView)findViewById(R.id.iconImageView);
        contentTextView = (TextView)findViewById(R.id.contentTextView);
        descTextView = (TextView)findViewById(R.id.descTextView);
        avatarImageView = (ImageView)findViewById(R.id.avatarImageView);
        arrowImageView = (ImageView)findViewById(R.id.arrowImageView);
        editText = (EditText)findViewById(R.id.editText);

        // The one-argument constructor passes null, so nothing here overrides the layout file for
        // rows created in code.
        if (attrs != null) {
            obtainAttributes(context, attrs);
        }
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled at the end of this method, so every attribute read must
        // happen before that call.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserCenterItem);
        // indices into R.styleable.UserCenterItem
        showArrow = ta.getBoolean(5,true);
        title = ta.getString(6);
        desc = ta.getString(0);
        src = ta.getDrawable(4);
        editHint = ta.getString(3);
        descHint = ta.getString(2);
        // When the colour attribute is absent, colorTextDark66 is used; the colour is applied to
        // the description even when the description is hidden.
        descColor = ta.getColor(1,getResources().getColor(R.color.colorTextDark66));
        if (showArrow){
            arrowImageView.setVisibility(View.VISIBLE);
        }else {
            arrowImageView.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty title hides the title
        // view entirely.
        if (!TextUtils.isEmpty(title)) {
            contentTextView.setText(title);
        } else {
            contentTextView.setVisibility(GONE);
        }
        if (src != null) {
            iconImageView.setVisibility(VISIBLE);
            iconImageView.setImageDrawable(src);
        } else {
            iconImageView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(desc)) {
            descTextView.setText(desc);
            descTextView.setVisibility(VISIBLE);
        } else {
            descTextView.setVisibility(GONE);
        }
        // Only the hint is set here and visibility is not changed, so a row with a hint but no
        // desc keeps the description view GONE from the step above.
        if (!TextUtils.isEmpty(descHint)) {
            descTextView.setHint(descHint);
        }
        if (!TextUtils.isEmpty(editHint)){
            editText.setHint(editHint);
            editText.setVisibility(VISIBLE);
        }else {
            editText.setVisibility(GONE);
        }
        descTextView.setTextColor(descColor);
        ta.recycle();
    }
    /**
     * Calling this getter is what shows the avatar; no method in this class hides it again.
     */
    public ImageView getVisibleAvatarImageView() {
        avatarImageView.setVisibility(View.VISIBLE);
        return avatarImageView;
    }
    /**
     * The setters make their view visible even if the attributes hid it, so passing null or ""
     * shows an empty view.
     */
    public void setTitle(String title){
        this.title = title;
        contentTextView.setText(title);
        contentTextView.setVisibility(VISIBLE);
    }
    public void setDesc(String desc){
        this.desc = desc;
        descTextView.setText(desc);
        descTextView.setVisibility(VISIBLE);
    }
    //这里要注意,一旦app:desc 和descHint同时出现,desc将不显示
    public void setDescHint(String descHint) {
        this.descHint = descHint;
        descTextView.setText(null);
        descTextView.setVisibility(VISIBLE);
        descTextView.setHint(this.descHint);
    }
    /**
     * Only the text and visibility of the edit field change; any hint set earlier stays.
     */
    public void setEdit(String value) {
        editText.setText(value);
        editText.setVisibility(VISIBLE);
    }
    public void setEditHint(String editHint) {
        this.editHint = editHint;
        editText.setHint(editHint);
        descTextView.setText(desc);
        descTextView.setVisibility(VISIBLE);
    }
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
        if (showArrow){
            arrowImageView.setVisibility(View.VISIBLE);
        }else {
            arrowImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Each getter returns the same child view the row displays, so changes made through it show up
     * immediately.
     */
    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getDescTextView() {
        return descTextView;
    }
    public ImageView getArrowImageView() {
        return arrowImageView;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public EditText getEditText() {
        return editText;
    }

    // The names the score and action-sheet screens use for the same views.
    public ImageView getImg() {
        return iconImageView;
    }

    public TextView getmTitle_txt() {
        return contentTextView;
    }

    public TextView getmDesc_txt() {
        return descTextView;
    }

    public EditText getmEdit() {
        return editText;
    }

    /**
     * Shows or hides the divider under the row, the view with id "line" when the layout has one.
     */
    public void setShowLine(boolean showLine) {
        // The divider is looked up on each call instead of being cached; the null check lets
        // layouts without a "line" view ignore the call.
        View line = findViewById(R.id.line);
        if (line != null) {
            line.setVisibility(showLine ? VISIBLE : GONE);
        }
    }

    /**
     * Lets the title take only the width of its text again, after the edit field was shown.
     */
    public void resetContentWidth() {
        android.view.ViewGroup.LayoutParams params = contentTextView.getLayoutParams();
        // Params are skipped when null; passing them back through setLayoutParams is what makes
        // the new width take effect on the next layout pass.
        if (params != null) {
            params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            contentTextView.setLayoutParams(params);
        }
    }
}
