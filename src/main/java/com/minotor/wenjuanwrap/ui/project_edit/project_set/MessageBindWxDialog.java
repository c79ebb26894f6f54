/*
 * Shows a QR code built from the qrcode_url extra and lets the user save it to the gallery with a
 * long press. onCreate renders the bitmap once and uses it both for display through Glide and for
 * saving, so the saved image matches what is shown. Before saving, the handler checks the
 * image-read permission that fits the running Android version. If that permission is missing, it
 * explains why before requesting it through RxPermissions.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.QrCodeUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class MessageBindWxDialog extends BaseDialog {

    private ImageView closeImageView;
    private ImageView qrCodeImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_bind_wx);
        closeImageView = findViewById(R.id.close_img);
        qrCodeImageView = findViewById(R.id.qrCodeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Generated once; the long-press handler and the permission callback both capture this
        // same bitmap.
        Bitmap qrBitmap = QrCodeUtil.createQRCodeBitmap(getIntent().getStringExtra("qrcode_url"));
        
        Glide.with(this)
                .load(qrBitmap)
                .into(qrCodeImageView);
        
        qrCodeImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RxPermissions rxPermissions = new RxPermissions(MessageBindWxDialog.this);
                String permission;
                // From API 33 on, the media-images permission is checked instead of the general
                // storage read permission.
                if (Build.VERSION.SDK_INT >= 33) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                // If the permission is already granted, the image is saved at once. Otherwise the
                // reason dialog comes first, and the request starts only when its button is
                // tapped; a refusal shows the denied message instead.
                if (ActivityCompat.checkSelfPermission(MessageBindWxDialog.this, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveBitmap(qrBitmap);
                } else {
                    CommonUtils.showPermissionReasonDialog(
                            MessageBindWxDialog.this,
                            "我们需要文件读写权限，用于保存图片",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rxPermissions
                                            .request(permission)
                                            .subscribe(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean granted) {
                                                    if (granted) {
                                                        saveBitmap(qrBitmap);
                                                    } else {
                                                        showPermissionReason(R.string.file_permission_denied);
                                                    }
                                                }
                                            });
                                }
                            }
                    );

                }
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
    }

    /**
     * Skips a null or recycled bitmap. The current time in the file name keeps repeated saves from
     * sharing one name, and the result of saveImageToGallery picks the success or failure message.
     */
    private void saveBitmap(Bitmap qrBitmap) {
        if (qrBitmap == null || qrBitmap.isRecycled()) {
            return;
        }
        boolean result = FileUtils.saveImageToGallery(qrBitmap, "qrcode" + System.currentTimeMillis(), this);
        if (result) {
            show(getString(R.string.qr_code_save_success), true);
        } else {
            show(getString(R.string.save_image_failed), true);
        }
    }
}
