/*
 * Popup menu for project data with share, delete and query rows, plus an order row that is always
 * hidden. The constructor inflates the layout, caches the four rows, and then creates and
 * configures the PopupWindow. setOnClickListener chooses which rows are visible and attaches one
 * shared listener. The show methods position the window the same way as the other popups in this
 * package.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.minotor.wenjuanwrap.R;

public class ProjectDataPopUpWindow {

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    private LinearLayout mOrder_linear;
    private LinearLayout mQuery_linear;
    private LinearLayout mShare_linear;
    private LinearLayout mDelete_linear;

    public ProjectDataPopUpWindow(Context context, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.project_data_popup_layout, null, false);
        initView();
        mInstance = new PopupWindow(contentView, width, height, false);
        initWindow();
    }

    /**
     * Share and delete are always shown, order is always hidden, and query is shown only when
     * canQuery is true. A GONE row takes no space and cannot be tapped, so giving it the listener
     * has no visible effect.
     */
    public void setOnClickListener(boolean canQuery, View.OnClickListener listener) {
        mShare_linear.setVisibility(View.VISIBLE);
        mDelete_linear.setVisibility(View.VISIBLE);
        mOrder_linear.setVisibility(View.GONE);
        if (canQuery) {
            mQuery_linear.setVisibility(View.VISIBLE);
        } else {
            mQuery_linear.setVisibility(View.GONE);
        }
        mDelete_linear.setOnClickListener(listener);
        mShare_linear.setOnClickListener(listener);
        mQuery_linear.setOnClickListener(listener);
        // The single listener must tell rows apart by view id.
        mOrder_linear.setOnClickListener(listener);
    }


    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    protected void initView() {
        mShare_linear = (LinearLayout) contentView.findViewById(R.id.share_linear);
        mDelete_linear = (LinearLayout) contentView.findViewById(R.id.delete_linear);
        mQuery_linear = (LinearLayout) contentView.findViewById(R.id.query_linear);
        mOrder_linear = (LinearLayout) contentView.findViewById(R.id.order_linear);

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
     * Offsets from LayoutGravity are relative to the anchor's bottom-left corner, with the
     * caller's offsets added on top.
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
        // free space. START|TOP makes x and y top-left screen coordinates.
        int[] pos = LayoutGravity.calculatePopWindowPos(parent, mInstance.getContentView());
        int alignOff[] = layoutGravity.getOffset(parent, mInstance);
        int x = pos[0] + alignOff[0] + offsetX;
        int y = pos[1] + alignOff[1] + offsetY;
        mInstance.showAtLocation(parent, Gravity.START | Gravity.TOP, x, y);
    }
}
