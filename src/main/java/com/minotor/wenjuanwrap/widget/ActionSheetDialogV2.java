package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog that shows a caller-made content view full width at the bottom of the screen. Built
 * through ActionSheetDialogV2.Builder.
 */
public class ActionSheetDialogV2 extends Dialog {

    private ActionSheetDialogV2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private int themeId;
        private boolean cancelable = true;
        private boolean cancelableOnTouchOutside = true;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setThemeId(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Makes the dialog; a touch outside closes it only when both cancel settings allow it.
         */
        public ActionSheetDialogV2 build() {
            ActionSheetDialogV2 dialog = new ActionSheetDialogV2(context, themeId);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (contentView != null) {
                dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable && cancelableOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.x = 0;
                lp.y = 0;
                window.setAttributes(lp);
            }
            return dialog;
        }
    }
}
