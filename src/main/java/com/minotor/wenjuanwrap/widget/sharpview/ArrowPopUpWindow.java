/*
 * Popup menu of row actions (copy, move up, move down and delete), shown next to an anchor view.
 * The constructor inflates the layout, caches each row's views in initView, and then creates and
 * configures the PopupWindow. A caller picks one setOnClickListener overload, which attaches one
 * shared listener and greys out rows that cannot be used. The window is then shown with
 * showBashOfAnchor or showAsDropDown below the anchor, or with showAtLocation at a screen
 * position.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

public class ArrowPopUpWindow {

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    private LinearLayout mCopy_linear;
    private ImageView mCopy_img;
    private TextView mCopy_txt;

    private LinearLayout mUp_linear;
    private ImageView mUp_img;
    private TextView mUp_txt;

    private LinearLayout mDown_linear;
    private ImageView mDown_img;
    private TextView mDown_txt;

    private LinearLayout mDelete_linear;

    public ArrowPopUpWindow(Context context, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout, null, false);
        initView();
        mInstance = new PopupWindow(contentView, width, height, false);
        initWindow();
    }

    /**
     * Copy and delete always get the listener here. Up and down get it only when allowed;
     * otherwise they are disabled and switched to a light icon and grey text. The one listener
     * must tell rows apart by view id.
     */
    public void setOnClickListener(boolean canUp, boolean canDown, View.OnClickListener listener) {
        mCopy_linear.setOnClickListener(listener);

        if (canUp) {
            mUp_linear.setOnClickListener(listener);
        } else {
            // Disabling the row is what stops clicks; the icon and colour swap only mark it
            // visually.
            mUp_linear.setEnabled(false);
            mUp_img.setImageResource(R.drawable.list_up_light);
            mUp_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
        }

        if (canDown) {
            mDown_linear.setOnClickListener(listener);
        } else {
            mDown_linear.setEnabled(false);
            mDown_img.setImageResource(R.drawable.list_down_light);
            mDown_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
        }


        mDelete_linear.setOnClickListener(listener);
    }

    /**
     * Same as the three-argument form, except that copy can also be disabled and greyed with its
     * light icon. Delete is still always clickable.
     */
    public void setOnClickListener(boolean canUp, boolean canDown, boolean canCopy, View.OnClickListener listener) {
        if (canUp) {
            mUp_linear.setOnClickListener(listener);
        } else {
            mUp_linear.setEnabled(false);
            mUp_img.setImageResource(R.drawable.list_up_light);
            mUp_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
        }

        if (canDown) {
            mDown_linear.setOnClickListener(listener);
        } else {
            mDown_linear.setEnabled(false);
            mDown_img.setImageResource(R.drawable.list_down_light);
            mDown_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
        }

        if (canCopy) {
            mCopy_linear.setOnClickListener(listener);
        } else {
            mCopy_linear.setEnabled(false);
            mCopy_img.setImageResource(R.drawable.list_copy_light);
            mCopy_txt.setTextColor(context.getResources().getColor(R.color.colorTextGrey));
        }

        mDelete_linear.setOnClickListener(listener);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    /**
     * Runs before the PopupWindow exists, needing only the inflated contentView. The
     * setOnClickListener overloads depend on these fields being filled.
     */
    protected void initView() {
        mCopy_linear = (LinearLayout) contentView.findViewById(R.id.copy_linear);
        mCopy_img = (ImageView) contentView.findViewById(R.id.copy_img);
        mCopy_txt = (TextView) contentView.findViewById(R.id.copy_txt);

        mUp_linear = (LinearLayout) contentView.findViewById(R.id.up_linear);
        mUp_img = (ImageView) contentView.findViewById(R.id.up_img);
        mUp_txt = (TextView) contentView.findViewById(R.id.up_txt);

        mDown_linear = (LinearLayout) contentView.findViewById(R.id.down_linear);
        mDown_img = (ImageView) contentView.findViewById(R.id.down_img);
        mDown_txt = (TextView) contentView.findViewById(R.id.down_txt);

        mDelete_linear = (LinearLayout) contentView.findViewById(R.id.delete_linear);
    }

    /**
     * The transparent background plus the outside-touchable and focusable settings let an outside
     * touch or the back key close the window.
     */
    protected void initWindow() {
        mInstance.setBackgroundDrawable(new ColorDrawable(0));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
        mInstance.setFocusable(true);
        mInstance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Positions the window relative to the anchor only, using getOffset's offsets from the
     * anchor's bottom-left corner. For example, TO_LEFT with a 300 px wide window gives x = -300
     * plus offsetX, so the popup's right edge meets the anchor's left edge.
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int offsetX, int offsetY) {
        int alignOff[] = layoutGravity.getOffset(anchor, mInstance);
        int x = alignOff[0] + offsetX;
        int y = alignOff[1] + offsetY;
        mInstance.showAsDropDown(anchor, x, y);
    }

    //改变这个popupwindow的位置
    public void showAsDropDown(View anchor, int x, int y) {
        mInstance.showAsDropDown(anchor, x, y);
    }

    public void showAtLocation(View parent, LayoutGravity layoutGravity, int offsetX, int offsetY) {
        // The base point is aligned to the screen's right edge and placed above or below parent by
        // free space. Gravity and caller offsets are added, and START|TOP makes x and y top-left
        // screen coordinates.
        int[] pos = LayoutGravity.calculatePopWindowPos(parent, mInstance.getContentView());
        int alignOff[] = layoutGravity.getOffset(parent, mInstance);
        int x = pos[0] + alignOff[0] + offsetX;
        int y = pos[1] + alignOff[1] + offsetY;
        mInstance.showAtLocation(parent, Gravity.START | Gravity.TOP, x, y);
    }
}
