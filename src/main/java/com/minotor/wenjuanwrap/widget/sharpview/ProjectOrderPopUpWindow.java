/*
 * Shows a popup listing three sort orders for a list (update time, creation time, collected answer
 * count) and tracks which one is chosen and in which direction. The constructor inflates the
 * layout, binds its rows and builds the PopupWindow. Callers then seed the state with setCurrent,
 * register an OnOrderSelectListener and open the popup with one of the show methods. A tap on a
 * row runs onClick, which moves current to a new code, logs an analytics event, repaints through
 * refreshState, closes the window and reports the code to the listener.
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

/**
 * 排序弹窗
 */
public class ProjectOrderPopUpWindow implements View.OnClickListener {
    protected Context context;
    protected PopupWindow mInstance;
    protected View contentView;

    private LinearLayout mUpdate_linear;
    private LinearLayout mCreate_linear;
    private LinearLayout mCollect_linear;
    private ImageView update_img;
    private ImageView create_img;
    private ImageView collect_img;
    private TextView update_txt;
    private TextView create_txt;
    private TextView collect_txt;

    //更新时间；创建时间；收集答卷量
    public static final int UPDATE_ORDER = 1, CREATE_ORDER = 2, COLLECT_ORDER = 3;
    /**
     * Negative twins of the three codes above: the magnitude names the column and the sign the
     * direction, and refreshState draws positive codes with the order_up arrow and negative ones
     * with order_down.
     */
    public static final int UPDATE_ORDER_REVERSE = -1, CREATE_ORDER_REVERSE = -2, COLLECT_ORDER_REVERSE = -3;

    /**
     * Selected order code, shared by onClick and refreshState. It starts at 0, which matches none
     * of the six codes, so until setCurrent is called onClick leaves it unchanged, nothing is
     * repainted and the listener receives 0.
     */
    private int current;
    private OnOrderSelectListener onOrderSelectListener;

    /**
     * The width and height go straight to the PopupWindow. initView needs only contentView and so
     * runs first, while initWindow configures mInstance and must come after the window is built.
     */
    public ProjectOrderPopUpWindow(Context context, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.project_order_popup_layout, null, false);
        initView();
        mInstance = new PopupWindow(contentView, width, height, false);
        initWindow();
    }

    /**
     * Stores the code and repaints the rows at once, so calling it before showing makes the arrows
     * and highlight match the list's sort.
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

    /**
     * Binds each row with its arrow icon and label, and registers this object as click listener on
     * the three rows only, so onClick sees just their ids.
     */
    protected void initView() {
        mUpdate_linear = (LinearLayout) contentView.findViewById(R.id.update_linear);
        mCreate_linear = (LinearLayout) contentView.findViewById(R.id.create_linear);
        mCollect_linear = (LinearLayout) contentView.findViewById(R.id.collect_linear);
        update_img = (ImageView) contentView.findViewById(R.id.update_img);
        create_img = (ImageView) contentView.findViewById(R.id.create_img);
        collect_img = (ImageView) contentView.findViewById(R.id.collect_img);
        update_txt = (TextView) contentView.findViewById(R.id.update_txt);
        create_txt = (TextView) contentView.findViewById(R.id.create_txt);
        collect_txt = (TextView) contentView.findViewById(R.id.collect_txt);

        mUpdate_linear.setOnClickListener(this);
        mCreate_linear.setOnClickListener(this);
        mCollect_linear.setOnClickListener(this);
    }

    protected void initWindow() {
        final PopupWindow window = mInstance;
        // ColorDrawable(0) is fully transparent, so only the inflated layout shows; focusable plus
        // outside-touchable lets a tap outside the window close it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 以某个视图为锚,弹出窗口，锚点为该视图的左下角
     *
     * @param anchor 锚点
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int paddingH, int paddingV) {
        // The offset from LayoutGravity.getOffset plus the paddings goes to showAsDropDown, which
        // measures it from the anchor's bottom-left corner.
        int[] location = layoutGravity.getOffset(anchor, mInstance);
        mInstance.showAsDropDown(anchor, location[0] + paddingH, location[1] + paddingV);
    }

    /**
     * Passes the offsets straight through, with no LayoutGravity adjustment.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mInstance.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * 以某个视图的某方位,弹出窗口
     *
     * @param anchor 锚点
     */
    public void showAtLocation(View anchor, LayoutGravity layoutGravity, int paddingH, int paddingV) {
        // Each axis sums three terms: the base position from calculatePopWindowPos, the gravity
        // offset and the padding, measured from the top-left because of TOP|START. Example: p =
        // (100, 400), location = (-20, 0), paddingH 8, paddingV 4 gives x 88 and y 404.
        int[] p = LayoutGravity.calculatePopWindowPos(anchor, mInstance.getContentView());
        int[] location = layoutGravity.getOffset(anchor, mInstance);
        mInstance.showAtLocation(anchor, Gravity.TOP | Gravity.START, p[0] + location[0] + paddingH, p[1] + location[1] + paddingV);
    }

    @Override
    public void onClick(View v) {
        // Each tap sends a list_page_filter event whose wj_type value is the tapped row's label;
        // it stays empty if the id matches none of the rows.
        Map<String,String> paramsMap = new HashMap<>();
        String wjType = "";
        switch (v.getId()) {
            case R.id.create_linear:
                wjType = "按创建时间排序";
                // Coming from another column, or from ascending creation order, lands on
                // CREATE_ORDER_REVERSE; only a tap while already on it flips to CREATE_ORDER.
                // Example: UPDATE_ORDER (1) becomes -2, the next tap gives 2, then -2 again.
                switch (current) {
                    case COLLECT_ORDER_REVERSE:
                        current = CREATE_ORDER_REVERSE;
                        break;
                    case CREATE_ORDER_REVERSE:
                        current = CREATE_ORDER;
                        break;
                    case UPDATE_ORDER_REVERSE:
                    case UPDATE_ORDER:
                        current = CREATE_ORDER_REVERSE;
                        break;
                    case CREATE_ORDER:
                        current = CREATE_ORDER_REVERSE;
                        break;
                    case COLLECT_ORDER:
                        current = CREATE_ORDER_REVERSE;
                        break;
                }
                break;
            case R.id.collect_linear:
                wjType = "按收集答卷数排序";
                // Same rule for the collect row: any other code becomes COLLECT_ORDER_REVERSE
                // (-3), and -3 and 3 toggle into each other.
                switch (current) {
                    case UPDATE_ORDER_REVERSE:
                    case CREATE_ORDER_REVERSE:
                    case UPDATE_ORDER:
                    case CREATE_ORDER:
                        current = COLLECT_ORDER_REVERSE;
                        break;
                    case COLLECT_ORDER:
                        current = COLLECT_ORDER_REVERSE;
                        break;
                    case COLLECT_ORDER_REVERSE:
                        current = COLLECT_ORDER;
                        break;
                }
                break;
            case R.id.update_linear:
                wjType = "按更新时间排序";
                // Same rule for the update row: 1 and -1 toggle, and any creation or collect code
                // becomes -1.
                switch (current) {
                    case UPDATE_ORDER_REVERSE:
                        current = UPDATE_ORDER;
                        break;
                    case UPDATE_ORDER:
                        current = UPDATE_ORDER_REVERSE;
                        break;
                    case CREATE_ORDER_REVERSE:
                    case COLLECT_ORDER_REVERSE:
                        current = UPDATE_ORDER_REVERSE;
                        break;
                    case CREATE_ORDER:
                    case COLLECT_ORDER:
                        current = UPDATE_ORDER_REVERSE;
                        break;
                }
                break;
        }
        paramsMap.put("wj_type", wjType);
        MobclickAgent.onEvent(context,"list_page_filter",paramsMap);
        // The repaint comes before dismissing, so the window already shows the new choice when it
        // next opens. The listener is notified last, after the window has closed.
        refreshState();
        mInstance.dismiss();
        if (onOrderSelectListener != null) {
            onOrderSelectListener.onSelect(current);
        }
    }

    private void refreshState() {
        // Paints one selected row and resets the other two. The selected row gets white text and
        // an up or down arrow by sign; the others get order_none, white_0_5 text and a transparent
        // background. The highlight differs per row: xml_top_rounded_view_pop for update,
        // xml_bottom_rounded_view_pop for collect, and the flat q_choice_press_bg color for
        // creation. A code outside the six leaves every view as it was.
        switch (current) {
            case UPDATE_ORDER:
                update_img.setImageResource(R.drawable.order_up);
                create_img.setImageResource(R.drawable.order_none);
                collect_img.setImageResource(R.drawable.order_none);
                mUpdate_linear.setBackgroundResource(R.drawable.xml_top_rounded_view_pop);
                mCreate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCollect_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                update_txt.setTextColor(context.getResources().getColor(R.color.white));
                create_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                collect_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                break;
            case UPDATE_ORDER_REVERSE:
                update_img.setImageResource(R.drawable.order_down);
                create_img.setImageResource(R.drawable.order_none);
                collect_img.setImageResource(R.drawable.order_none);
                mUpdate_linear.setBackgroundResource(R.drawable.xml_top_rounded_view_pop);
                mCreate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCollect_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                update_txt.setTextColor(context.getResources().getColor(R.color.white));
                create_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                collect_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                break;
            case CREATE_ORDER:
                update_img.setImageResource(R.drawable.order_none);
                create_img.setImageResource(R.drawable.order_up);
                collect_img.setImageResource(R.drawable.order_none);
                mUpdate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCreate_linear.setBackgroundColor(context.getResources().getColor(R.color.q_choice_press_bg));
                mCollect_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                update_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                create_txt.setTextColor(context.getResources().getColor(R.color.white));
                collect_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                break;
            case CREATE_ORDER_REVERSE:
                update_img.setImageResource(R.drawable.order_none);
                create_img.setImageResource(R.drawable.order_down);
                collect_img.setImageResource(R.drawable.order_none);
                mUpdate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCreate_linear.setBackgroundColor(context.getResources().getColor(R.color.q_choice_press_bg));
                mCollect_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                update_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                create_txt.setTextColor(context.getResources().getColor(R.color.white));
                collect_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                break;
            case COLLECT_ORDER:
                update_img.setImageResource(R.drawable.order_none);
                create_img.setImageResource(R.drawable.order_none);
                collect_img.setImageResource(R.drawable.order_up);
                mUpdate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCreate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCollect_linear.setBackgroundResource(R.drawable.xml_bottom_rounded_view_pop);
                update_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                create_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                collect_txt.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case COLLECT_ORDER_REVERSE:
                update_img.setImageResource(R.drawable.order_none);
                create_img.setImageResource(R.drawable.order_none);
                collect_img.setImageResource(R.drawable.order_down);
                mUpdate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCreate_linear.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                mCollect_linear.setBackgroundResource(R.drawable.xml_bottom_rounded_view_pop);
                update_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                create_txt.setTextColor(context.getResources().getColor(R.color.white_0_5));
                collect_txt.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Holds a single listener, so a later call replaces it; null stops notifications because
     * onClick checks for it.
     */
    public void setOnOrderSelectListener(OnOrderSelectListener onOrderSelectListener) {
        this.onOrderSelectListener = onOrderSelectListener;
    }

    /**
     * Receives one of the six order codes after the window has closed.
     */
    public interface OnOrderSelectListener {
        void onSelect(int order);
    }

}
