/*
 * Shows a toast-like Dialog over an Activity in one of four layouts: text only, spinner only,
 * spinner with text, or text with a left icon. Public show methods set showType and pass into the
 * private show(), which cancels any pending auto-dismiss, updates the shared TextView and spinner
 * ImageView to match showType, shows the dialog only while the activity is alive, and may schedule
 * dismiss. The Activity is held weakly. The dialog and views exist only when the constructor got a
 * live activity, so setCancelable and setDismissListener assume one was given.
 */
package com.minotor.wenjuanwrap.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;

import java.lang.ref.WeakReference;

public class WJToast {

    /**
     * Values for showType; the private show() switch picks a layout helper from them.
     */
    public static final int TOAST_TYPE_TEXT = 0;
    public static final int TOAST_TYPE_PROGRESS = 1;
    public static final int TOAST_TYPE_PROGRESS_TEXT = 2;
    public static final int TOAST_TYPE_LEFT_ICON_TEXT = 3;

    //should hold a activity ref
    private WeakReference<Activity> activityWeakReference;
    private Dialog dialog;
    private ImageView imageView;
    private TextView textView;
    private int showType = TOAST_TYPE_TEXT;
    private OnToastDismissListener onToastDismissListener;
    /**
     * Replaced on each auto-dismissing show; it is bound to the Looper of the thread that called
     * show.
     */
    private Handler dismissHandler;
    /**
     * One Runnable instance is reused so cancelPendingDismiss can remove exactly the callback that
     * was posted; a new lambda on each call would not match in removeCallbacks.
     */
    private final Runnable dismissRunnable = this::dismiss;

    public WJToast(Activity activity) {
        if (activity!=null && !activity.isFinishing()) {
            activityWeakReference = new WeakReference<Activity>(activity);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.toast, null);
            textView = (TextView) view.findViewById(R.id.toastTextView);
            imageView = (ImageView) view.findViewById(R.id.toastImageView);
            imageView.setVisibility(View.VISIBLE);

            // The spinner drawable starts at once; later show calls stop it or restart it
            // according to showType.
            ProgressDrawable drawable = new ProgressDrawable();
            drawable.setColor(0xFFFFFFFF);
            imageView.setImageDrawable(drawable);
            drawable.start();

            dialog = new Dialog(activity, R.style.WJToastStyle);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);//不让点击消失
            // Reads onToastDismissListener when the dialog closes, so the callback can be set
            // after construction.
            dialog.setOnDismissListener(dialogInterface -> {
                if (onToastDismissListener!=null) {
                    onToastDismissListener.onWjToastDismiss();
                }

            });
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public boolean isShowing() {
        if (dialog!=null) {
            return dialog.isShowing();
        }

        return false;
    }

    /**
     * Replaces the listener set in the constructor, so OnToastDismissListener is no longer
     * notified after this call.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show(String message) {
        showType = TOAST_TYPE_TEXT;
        // For example, show("Saved") shows plain text with no icon and closes itself after 1200
        // ms.
        show(message, true, 1200, 0);
    }

    public void showWithProgress() {
        showType = TOAST_TYPE_PROGRESS;
        // No auto-dismiss: the spinner stays until dismiss() is called.
        show(null, false, 0, 0);
    }

    public void showWithProgress(String message) {
        showType = TOAST_TYPE_PROGRESS_TEXT;
        show(message, false, 0, 0);
    }

    public void showWithIcon(String message, int iconId) {
        showType = TOAST_TYPE_LEFT_ICON_TEXT;
        show(message, true, 1500, iconId);
    }

    public void show(String message, boolean autoDismiss) {
        showType = TOAST_TYPE_TEXT;
        // The three-argument overload sets TEXT again and adds iconId 0, meaning no icon.
        show(message, autoDismiss, 1200);
    }

    public void show(String message, boolean autoDismiss, long duration) {
        showType = TOAST_TYPE_TEXT;
        show(message, autoDismiss, duration, 0);
    }

    private void show(String message, boolean autoDismiss, long duration, int iconId) {
        // Any exception is swallowed, so show silently does nothing. This covers a null weak
        // reference when no live activity was given, and a Handler built on a thread without a
        // Looper.
        try {
            // Without this, a toast shown 1000 ms into an earlier 1200 ms toast would be closed
            // 200 ms later by the old callback.
            cancelPendingDismiss();

            // The caller must set showType first; each public entry point does so before calling
            // here.
            switch (showType) {
                case TOAST_TYPE_TEXT:
                    showOnlyText(message);
                    break;
                case TOAST_TYPE_PROGRESS:
                    showOnlyProgress();
                    break;
                case TOAST_TYPE_PROGRESS_TEXT:
                    showProgressText(message);
                    break;
                case TOAST_TYPE_LEFT_ICON_TEXT:
                    showIconText(message, iconId);
                    break;
            }

            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.show();
            }

            if (autoDismiss) {
                // new Handler() uses the current thread's Looper, so auto-dismiss needs to be
                // requested from a Looper thread such as the main thread.
                dismissHandler = new Handler();
                dismissHandler.postDelayed(dismissRunnable, duration);
            }
        } catch (Exception e) {

        }
    }

    private void cancelPendingDismiss() {
        if (dismissHandler != null) {
            dismissHandler.removeCallbacks(dismissRunnable);
        }
    }

    private void showOnlyText(String message) {
        if (textView != null) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
            // The dialog view is reused, so this clears an icon left by an earlier showIconText
            // call.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        hideProgress();
    }

    /**
     * Stops the animation as well as hiding it, so a hidden spinner does not keep animating.
     */
    private void hideProgress() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            Drawable d = imageView.getDrawable();
            if (d instanceof Animatable) {
                Animatable ad = (Animatable) d;
                if (ad.isRunning()) {
                    ad.stop();
                }
            }
        }
    }

    private void showOnlyProgress() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        showProgress();
    }

    private void showProgress() {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            Drawable d = imageView.getDrawable();
            if (d instanceof Animatable) {
                Animatable ad = (Animatable) d;
                ad.start();
            }
        }
    }

    private void showProgressText(String message) {
        if (textView != null) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        showProgress();
    }

    private void showIconText(String message, int iconId) {
        if (textView != null) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
            // Android treats a resource id of 0 as no drawable, so iconId 0 shows plain text.
            textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }

        hideProgress();
    }

    /**
     * Sets neither showType nor auto-dismiss. The BOTTOM gravity and y offset stay on the dialog
     * window, so later shows keep this position. Example: baseYPx 120.6 rounds to y = 121 px above
     * the bottom edge.
     */
    public void showWithProgress(String message, float baseYPx) {
        try {
            cancelPendingDismiss();
            showProgressText(message);

            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                //设置显示在底部的坐标
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.BOTTOM;
                lp.y = Math.round(baseYPx);
                dialog.getWindow().setAttributes(lp);

                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Closes the dialog only while the activity is alive and not finishing, but stops a running
     * spinner in either case. A pending auto-dismiss callback is not removed here.
     */
    public void dismiss() {

        if (activityWeakReference != null) {
            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (imageView != null) {
                Drawable d = imageView.getDrawable();
                if (d instanceof Animatable) {
                    Animatable ad = (Animatable) d;
                    if (ad.isRunning()) {
                        ad.stop();
                    }
                }
            }
        }
    }

    public OnToastDismissListener getOnToastDismissListener() {
        return onToastDismissListener;
    }

    public void setOnToastDismissListener(OnToastDismissListener onToastDismissListener) {
        this.onToastDismissListener = onToastDismissListener;
    }

    public interface OnToastDismissListener {
        void onWjToastDismiss();
    }
}
