/*
 * A bottom-sheet share chooser. builder() inflates the share layout, routes five share targets to
 * this object's onClick, and creates a full-width dialog pinned to the bottom. A tap on any target
 * dismisses the dialog and passes the tapped view's id to the registered listener, so callers
 * switch on R.id values; cancel only dismisses. builder() must run before show() or any setter
 * that touches the dialog or title.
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

public class TestQueryShareDialog implements View.OnClickListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private LinearLayout ll;

    private TextView mCancel_txt;
    private TextView mFinish_txt;
    private TextView mTitle_txt;
    private TextView mWx_txt;
    private TextView mCircle_txt;
    private TextView mQq_txt;
    private TextView mCopy_txt;
    private TextView mCode_txt;

    private onShareClickListener onShareClickListener;

    public TestQueryShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so the setters can be chained. Calling it again replaces the views and dialog
     * with new instances.
     */
    public TestQueryShareDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_share_test_query, null);

        mCancel_txt = view.findViewById(R.id.cancel_txt);
        mFinish_txt = view.findViewById(R.id.finish_txt);
        mTitle_txt = view.findViewById(R.id.title_txt);
        mWx_txt = view.findViewById(R.id.wx_txt);
        mCircle_txt = view.findViewById(R.id.circle_txt);
        mQq_txt = view.findViewById(R.id.qq_txt);
        mCopy_txt = view.findViewById(R.id.copy_txt);
        mCode_txt = view.findViewById(R.id.qr_code_txt);

        mCancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // All five share targets go through onClick below. Cancel has its own listener and never
        // reaches the share listener.
        mWx_txt.setOnClickListener(this);
        mCircle_txt.setOnClickListener(this);
        mQq_txt.setOnClickListener(this);
        mCopy_txt.setOnClickListener(this);
        mCode_txt.setOnClickListener(this);

        view.setMinimumWidth(display.getWidth());
        ll = view.findViewById(R.id.ll);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        // Height is WRAP_CONTENT, so the sheet is only as tall as its content. Zero x/y offsets
        // with BOTTOM gravity keep it flush with the bottom edge.
        dialog.setContentView(view, new ViewGroup.LayoutParams(display
                .getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void show() {
        dialog.show();
    }

    public TestQueryShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TestQueryShareDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public TestQueryShareDialog setCanceledOnTouchOutside(boolean isOutsideCancel) {
        dialog.setCanceledOnTouchOutside(isOutsideCancel);
        return this;
    }

    /**
     * Can be set before or after builder(). With no listener, share taps only dismiss the dialog.
     */
    public void setOnShareClickListener(onShareClickListener onShareClickListener){
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then reports the view id, which is one of wx_txt, circle_txt, qq_txt,
        // copy_txt or qr_code_txt.
        dialog.dismiss();
        if (onShareClickListener != null) {
            onShareClickListener.onClick(v.getId());
        }
    }

    public interface onShareClickListener{
        void onClick(int id);
    }
}
