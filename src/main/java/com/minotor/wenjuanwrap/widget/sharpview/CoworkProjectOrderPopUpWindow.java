/*
 * Popup with a single ordering entry, by share time, which toggles between the two orders on each
 * tap. The caller sets the current order with setCurrent, which also redraws the row, and
 * registers an OnOrderSelectListener. A tap flips the order, logs an analytics event, redraws,
 * closes the window and reports the new order to the listener. Positioning mirrors the other
 * popups in this package, through LayoutGravity offsets or plain drop-down offsets.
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CoworkProjectOrderPopUpWindow implements View.OnClickListener {

    /**
     * The two orders are sign opposites, and a tap swaps between 1 and -1.
     */
    public static final int SHARE_TIME_ORDER = 1;
    public static final int SHARE_TIME_ORDER_REVERSE = -1;

    private LinearLayout shareTimeLayout;
    private ImageView shareTimeImageView;
    private TextView shareTimeTextView;

    /**
     * Starts at 0, which matches neither order. Until setCurrent supplies one, taps leave it at 0
     * and refreshState changes nothing.
     */
    private int current;

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    private OnOrderSelectListener onOrderSelectListener;

    public CoworkProjectOrderPopUpWindow(Context context, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.cowork_project_order_popup_layout, null, false);
        initView();
        mInstance = new PopupWindow(contentView, width, height, false);
        initWindow();
    }

    /**
     * Call before showing so the icon reflects the order; the listener is not notified from here.
     */
    public void setCurrent(int current) {
        this.current = current;
        refreshState();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    protected void initView() {
        shareTimeLayout = (LinearLayout) contentView.findViewById(R.id.share_time_linear);
        shareTimeImageView = (ImageView) contentView.findViewById(R.id.share_time_img);
        shareTimeTextView = (TextView) contentView.findViewById(R.id.share_time_txt);
        // The window itself is the click listener, so its onClick handles the row.
        shareTimeLayout.setOnClickListener(this);
    }

    protected void initWindow() {
        mInstance.setBackgroundDrawable(new ColorDrawable(0));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
        mInstance.setFocusable(true);
        mInstance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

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
        int[] pos = LayoutGravity.calculatePopWindowPos(parent, mInstance.getContentView());
        int alignOff[] = layoutGravity.getOffset(parent, mInstance);
        int x = pos[0] + alignOff[0] + offsetX;
        int y = pos[1] + alignOff[1] + offsetY;
        mInstance.showAtLocation(parent, Gravity.START | Gravity.TOP, x, y);
    }

    @Override
    public void onClick(View v) {

        // Stays empty for any view other than the share-time row, and is still sent as the event
        // attribute in that case.
        String wj_type = "";
        switch (v.getId()) {
            case R.id.share_time_linear:
                if (current == SHARE_TIME_ORDER) {
                    current = SHARE_TIME_ORDER_REVERSE;
                } else if (current == SHARE_TIME_ORDER_REVERSE) {
                    current = SHARE_TIME_ORDER;
                }
                wj_type = "按共享时间排序";
                break;
        }
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("wj_type", wj_type);
        // Logs to the Umeng analytics agent under "list_page_filter", with the chosen sort label
        // as wj_type.
        MobclickAgent.onEvent(context, "list_page_filter", resultMap);

        // The redraw happens before dismissing, so the icon is already current when the window
        // next opens.
        refreshState();

        // The listener runs after the window closes and receives the toggled value; for example, 1
        // becomes -1.
        mInstance.dismiss();
        if (onOrderSelectListener != null) {
            onOrderSelectListener.onSelect(current);
        }
    }

    private void refreshState() {
        // Both orders share the same background and white text; only the up or down icon tells
        // them apart.
        switch (current) {
            case SHARE_TIME_ORDER:
                shareTimeImageView.setImageResource(R.drawable.order_up);
                shareTimeLayout.setBackgroundResource(R.drawable.xml_rounded_view_pop);
                shareTimeTextView.setTextColor(context.getResources().getColor(R.color.white));
                break;

            case SHARE_TIME_ORDER_REVERSE:
                shareTimeImageView.setImageResource(R.drawable.order_down);
                shareTimeLayout.setBackgroundResource(R.drawable.xml_rounded_view_pop);
                shareTimeTextView.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    public interface OnOrderSelectListener {
        void onSelect(int order);
    }

    public void setOnOrderSelectListener(OnOrderSelectListener onOrderSelectListener) {
        this.onOrderSelectListener = onOrderSelectListener;
    }
}
