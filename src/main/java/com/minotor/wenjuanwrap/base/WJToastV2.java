/*
 * Shows a text-only Dialog over an Activity, laid out full width, wrapping height, with gravity
 * TOP | RIGHT and a downward offset. Each show method sets the text from a string or a resource id
 * and shows the dialog only while the weakly held activity is alive and not finishing. For
 * auto-dismiss it posts a new Runnable on a new Handler. These timers are never cancelled, so an
 * earlier one still dismisses whatever is showing when it fires. The showWithProgress overloads
 * show text only, with no spinner and no timer.
 */
package com.minotor.wenjuanwrap.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.lang.ref.WeakReference;

public class WJToastV2 {

    private WeakReference<Activity> activityWeakReference;
    private Dialog dialog;
    private TextView textView;

    /**
     * Uses WJToast's listener interface, so the same callback can serve both toast classes.
     */
    private WJToast.OnToastDismissListener onToastDismissListener;

    public WJToastV2(Activity activity) {
        if (activity!=null && !activity.isFinishing()) {
            activityWeakReference = new WeakReference<Activity>(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.wjtoastv2, null);
            textView = (TextView) view.findViewById(R.id.toastTextView);

            dialog = new Dialog(activity, R.style.WJToastStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);//不让点击消失
            dialog.setOnDismissListener(dialogInterface -> {
                if (onToastDismissListener!=null) {
                    onToastDismissListener.onWjToastDismiss();
                }

            });

            Window window = dialog.getWindow();
            // With TOP gravity, lp.y moves the window down from the top. -1 and -2 are the
            // MATCH_PARENT and WRAP_CONTENT layout values. The offset is the int cast of
            // CommonUtils.dip2px(600).
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            //宽度充满，高度自适应，设置纵向偏移
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = -1;
            lp.height = -2;
            lp.y = (int) CommonUtils.dip2px(600.0F);

            window.setAttributes(lp);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Replaces the constructor's listener, so OnToastDismissListener is no longer notified.
        dialog.setOnDismissListener(listener);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (textView != null) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * res is a string resource id passed to TextView.setText(int). A null weak reference, when no
     * live activity was given, throws here and is swallowed by the catch.
     */
    public void show(int res, boolean autoDismiss, long duration) {
        try {

            if (textView != null) {
                textView.setText(res);
            }

            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.show();
            }

            if (autoDismiss) {
                // The Handler binds to the calling thread's Looper. If that thread has none, the
                // exception is swallowed after the dialog is already shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, duration);
            }
        } catch (Exception e) {

        }
    }

    public void show(int res, boolean autoDismiss) {
        // Defaults to 1000 ms; the String overloads default to 1200 ms.
        show(res, autoDismiss, 1000);
    }

    public void show(String message, boolean autoDismiss) {
        show(message, autoDismiss, 1200);
    }

    public void show(String message, boolean autoDismiss, long duration) {
        try {

            if (textView != null) {
                textView.setText(message);
            }

            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.show();
            }

            if (autoDismiss) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, duration);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows nothing but the text and never auto-dismisses; the caller must call dismiss().
     */
    public void showWithProgress(int res) {
        try {

            if (textView != null) {
                textView.setText(res);
            }

            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void showWithProgress(String message) {
        try {
            if (textView != null) {
                textView.setText(message);
            }

            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if the activity is gone or finishing, or if the constructor never built the
     * dialog.
     */
    public void dismiss() {
        if (activityWeakReference != null) {
            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public WJToast.OnToastDismissListener getOnToastDismissListener() {
        return onToastDismissListener;
    }

    public void setOnToastDismissListener(WJToast.OnToastDismissListener onToastDismissListener) {
        this.onToastDismissListener = onToastDismissListener;
    }

    public interface OnToastDismissListener {
        void onWjToastDismiss();
    }
}
