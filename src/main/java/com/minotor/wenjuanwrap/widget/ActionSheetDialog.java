package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

/**
 * Bottom action sheet with one text row per added item, in the order added, built in code. A tap
 * on a row closes the sheet and then calls that row's listener with the row's index (0 for the
 * first row added). The sheet has no cancel row of its own; callers add one as a normal item.
 * Call builder() first.
 */
public class ActionSheetDialog {

    private static final int COLOR_LINE = 0xFFE5E5E5;

    private Context context;
    private Dialog dialog;
    private LinearLayout sheetLayout;
    private Display display;
    private int itemCount = 0;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public enum SheetItemColor {
        Blue(0xFF037BFF), Black(0xFF333333), Grey(0xFF999999), Red(0xFFFD4A2E);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    public ActionSheetDialog builder() {
        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(sheetLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.setMinimumWidth(display.getWidth());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(scrollView, new ViewGroup.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Appends a row; a null color shows it in blue.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        if (itemCount > 0) {
            View line = new View(context);
            line.setBackgroundColor(COLOR_LINE);
            sheetLayout.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(0.5f))));
        }
        final int index = itemCount++;
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor((color == null ? SheetItemColor.Blue : color).getColor());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(index);
                }
            }
        });
        sheetLayout.addView(textView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public void show() {
        dialog.show();
    }
}
