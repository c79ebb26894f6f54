/*
 * Shows a full-width sheet at the bottom of the screen with four share targets and a cancel
 * control. Tapping a target closes the sheet and passes that view's resource id to the registered
 * listener. The constructor only captures the display. builder() inflates the layout and creates
 * the Dialog. The chained setters and show() act on what builder() created, so builder() has to
 * run before any of them.
 */
package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

public class PosterShareDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private TextView mCancel_txt, mFinish_txt, mTitle_txt, mWx_txt, mCircle_txt, mQq_txt, mWb_txt;
    private LinearLayout ll;
    private onShareClickListener onShareClickListener;

    /**
     * Captures the default display here so builder() can size the sheet to its width.
     */
    public PosterShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PosterShareDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_share_poster, null);
        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);

        mWx_txt = view.findViewById(R.id.wx_txt);
        mCircle_txt = view.findViewById(R.id.circle_txt);
        mQq_txt = view.findViewById(R.id.qq_txt);
        mWb_txt = view.findViewById(R.id.wb_txt);


        // Cancel only dismisses the sheet and never reaches the share listener.
        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The four share targets all use this object's onClick, which tells them apart by view id.
        mWx_txt.setOnClickListener(this);
        mCircle_txt.setOnClickListener(this);
        mQq_txt.setOnClickListener(this);
        mWb_txt.setOnClickListener(this);


        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        ll = (LinearLayout) view.findViewById(R.id.ll);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Width is the display width in pixels and height wraps the content, so the sheet spans
        // the screen but is only as tall as its rows.
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 定义Dialog布局和参数
        dialog.setContentView(view, layoutParams);
        // 设置Dialog样式为下后矩形
        final Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero x and y offsets pins the window flush to the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0;
        params.y = 0;
        dialogWindow.setAttributes(params);

        return this;
    }

    public void show() {
        dialog.show();
    }

    public PosterShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PosterShareDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public PosterShareDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnShareClickListener(PosterShareDialog.onShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before notifying, so the sheet is already closing whatever the listener does;
        // with no listener set, a tap just closes it.
        dialog.dismiss();
        if (onShareClickListener != null) {
            onShareClickListener.onClick(view.getId());
        }
    }

    /**
     * Receives the tapped view's id, such as R.id.wx_txt or R.id.qq_txt, for the caller to compare
     * against those ids.
     */
    public interface onShareClickListener {
        void onClick(int viewId);
    }
}
