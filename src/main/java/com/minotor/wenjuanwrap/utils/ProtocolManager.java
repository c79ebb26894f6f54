/*
 * Compares the server's user-agreement version with the one last accepted, kept in Caches under
 * PROTOCOL_VERSION, and shows a non-cancelable agreement dialog when needed. A stored value of 0
 * always gets the dialog; a higher server version shows it only when the server sets is_popup, and
 * otherwise saves the new version silently. Agreeing saves the version and calls onAgree, refusing
 * calls onRefuse, and each check that finishes reports onTaskFinish with whether a dialog was
 * requested. Service and privacy phrases in the dialog text open AgreementWebViewActivity.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.minotor.wenjuanwrap.AgreementWebViewActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.AgreementResponseData;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;

/**
 * 处理用户协议更新
 */

public class ProtocolManager {
    public final static int STYLE_PROTOCOL_UPDATE = 2;
    private IosAlertDialog iosAlertDialog;
    private Context context;
    private int protocolVersion;
    private int currentProtocolVersion;
    private OnChooseListener onChooseListener;

    public ProtocolManager(Context context) {
        this.context = context;
        // Read once here, so an agreement saved later is not reflected in this instance.
        protocolVersion = Caches.getInt(CacheKey.PROTOCOL_VERSION, 0);
    }

    public void checkUpdate() {
        checkProtocolUpdate();
    }

    private void checkProtocolUpdate() {
        Api.getAgreementVersion().execute(new Response<AgreementResponseData>(AgreementResponseData.class) {
            @Override
            public void onSucceed(AgreementResponseData data) {
                // True when a dialog was requested; stays false when there is no data, the version
                // is current, or the new version was saved silently.
                boolean frequent = false;
                if (data.getData() != null) {
                    // Set before any dialog appears, so saveNew from the agree button stores this
                    // server version.
                    currentProtocolVersion = data.getData().getVersion();
                    boolean is_popup = data.getData().isIs_popup();
                    // Example: stored 0 and server 5 shows the dialog even when is_popup is false.
                    if (protocolVersion == 0) {
                        showProtocolDialog(STYLE_PROTOCOL_UPDATE);
                        frequent = true;
                    } else if (currentProtocolVersion > protocolVersion) {
                        frequent = true;
                        if (is_popup) {
                            showProtocolDialog(STYLE_PROTOCOL_UPDATE);
                        } else {
                            saveNew();
                            frequent = false;
                        }
                    }
                }
                if (onChooseListener != null) {
                    // Called right after the dialog is shown, before the user picks a button.
                    onChooseListener.onTaskFinish(frequent);
                }
            }

            @Override
            public void onError(AppError e) {
                if (onChooseListener != null) {
                    onChooseListener.onTaskFinish(false);
                }
            }
        });
    }


    public void showProtocolDialog(int style) {
        // Keeps a second dialog from stacking on one already showing.
        if (iosAlertDialog != null && iosAlertDialog.isShowing()) {
            return;
        }
        String title = "";
        String content = "";
        // Only STYLE_PROTOCOL_UPDATE fills the texts; any other style leaves the title and message
        // empty.
        switch (style) {
            case STYLE_PROTOCOL_UPDATE:
                title = context.getString(R.string.protocol_service);
                content = context.getString(R.string.protocol_service_tip);
                break;
        }
        iosAlertDialog = new IosAlertDialog(context).builder()
                .setTitle(title)
                .setPositiveButton(context.getString(R.string.agree_and_goon), view -> {
                    saveNew();
                    if (onChooseListener != null) {
                        onChooseListener.onAgree();
                    }
                })
                .setNegativeButton(context.getString(R.string.disagree), view -> {
                    if (onChooseListener != null) {
                        onChooseListener.onRefuse();
                    }
                });
        SpannableString spannableString = new SpannableString(content);
        String serviceStr = context.getString(R.string.service_part);
        String privacyStr = context.getString(R.string.protocol_part_v2);
        int fromIndex = 0;
        int start = 0;
        int end = 0;
        // Marks every occurrence; moving fromIndex to the match end makes the next search start
        // after it.
        while (content.indexOf(serviceStr, fromIndex) >= 0) {
            start = content.indexOf(serviceStr, fromIndex);
            end = start + serviceStr.length();
            fromIndex = end;
            if (start != -1) {
                // Type 0 marks the service phrase and 1 the privacy phrase; the span sends it to
                // the activity as the "type" extra.
                spannableString.setSpan(new AgreementClickableSpan(context.getResources().getColor(R.color.colorPrimary), 0), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        fromIndex = 0;
        start = 0;
        end = 0;
        while (content.indexOf(privacyStr, fromIndex) >= 0) {
            start = content.indexOf(privacyStr, fromIndex);
            end = start + privacyStr.length();
            fromIndex = end;
            if (start != -1) {
                spannableString.setSpan(new AgreementClickableSpan(context.getResources().getColor(R.color.colorPrimary), 1), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        iosAlertDialog.setMsgClickable()
                .setMsg(spannableString)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        iosAlertDialog.show();
    }

    /**
     * A non-static inner class, so it uses the outer context to start the activity.
     */
    class AgreementClickableSpan extends ClickableSpan {
        private int color;
        private int type;

        public AgreementClickableSpan(int color, int type) {
            this.color = color;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color); //设置颜色
            ds.setUnderlineText(false); //去掉下划线
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, AgreementWebViewActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    /**
     * This class calls onAgree, onRefuse and onTaskFinish.
     */
    public interface OnChooseListener {
        void onProtocolUpdate();

        void onAppUpdate();

        void onAgree();

        void onRefuse();

        void onTaskFinish(boolean frequent);
    }

    private void saveNew() {
        // Skips 0 so a check with no server version never overwrites the stored one; the app
        // version code is written every time.
        if (currentProtocolVersion != 0) {
            Caches.put(CacheKey.PROTOCOL_VERSION, currentProtocolVersion);
        }
        Caches.put(CacheKey.APP_VERSION_CODE, 118);
    }
}
