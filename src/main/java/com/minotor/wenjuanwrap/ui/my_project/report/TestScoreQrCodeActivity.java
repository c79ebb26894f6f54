/*
 * Shows an image loaded from a link, as a bottom-anchored dialog-style screen, and lets the user
 * save it to the gallery. Tapping save first checks the image-read permission for the running API
 * level. If it is granted, the image is saved at once. Otherwise a reason dialog is shown and the
 * permission is requested through RxPermissions, saving only if the request is granted. Each save
 * captures a fresh bitmap from the image view.
 */
package com.minotor.wenjuanwrap.ui.my_project.report;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class TestScoreQrCodeActivity extends BaseActivity {

    private ImageView mQrcode_img;
    private TextView mSave_txt;

    private String shareLink;
    /**
     * Holds the bitmap from the last save so that the next save can recycle it before capturing a
     * new one.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full width and wrap-content height, anchored to the bottom. Together with
        // setFinishOnTouchOutside, tapping outside closes the screen.
        setDialogStyle(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM,
                true
        );
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_test_qr_code);

        shareLink = getIntent().getStringExtra("wj_data");
        bindViews();
        // The image URL comes from the "wj_data" extra and is loaded directly into the image view.
        Glide.with(MyApplication.getInstance()).load(shareLink).into(mQrcode_img);
    }

    private void onGrantedSaveImage() {
        //回收旧的图片 并且制作新的图片
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        // The saved image is whatever the image view currently shows, so saving before the load
        // finishes captures that state.
        shareBitmap = CommonUtils.getBitmap(mQrcode_img);
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            // The current time in milliseconds keeps each save's file name distinct from earlier
            // ones.
            String fileName = "qocode" + System.currentTimeMillis();
            boolean succeed = FileUtils.saveImageToGallery(shareBitmap, fileName, this);
            if (succeed) {
                show(getString(R.string.save_image_succeed), true);
            } else {
                show(getString(R.string.save_image_failed), true);
            }
        }
    }

    private void bindViews() {
        mQrcode_img = (ImageView) findViewById(R.id.qrcode_img);
        mSave_txt = (TextView) findViewById(R.id.save_txt);
        mSave_txt.setOnClickListener(onClickListener);

        ViewGroup.LayoutParams layoutParams = mQrcode_img.getLayoutParams();
        // Width and height both use half the display width, which keeps the image square.
        layoutParams.width = (int) (CommonUtils.getDisplayWidth() * 0.5f);
        layoutParams.height = (int) (CommonUtils.getDisplayWidth() * 0.5f);
        mQrcode_img.setLayoutParams(layoutParams);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_txt:
                    final RxPermissions rxPermissions = new RxPermissions(TestScoreQrCodeActivity.this);
                    // API 33 and above checks READ_MEDIA_IMAGES; older versions check
                    // READ_EXTERNAL_STORAGE.
                    String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            ? Manifest.permission.READ_MEDIA_IMAGES
                            : Manifest.permission.READ_EXTERNAL_STORAGE;
                    boolean granted = ActivityCompat.checkSelfPermission(
                            TestScoreQrCodeActivity.this, permission
                    ) == PackageManager.PERMISSION_GRANTED;

                    if (granted) {
                        onGrantedSaveImage();
                    } else {
                        // Copied into a final local so that the nested listener can capture it.
                        final String _permission = permission;
                        CommonUtils.showPermissionReasonDialog(
                                TestScoreQrCodeActivity.this,
                                "我们需要文件读写权限，用于保存图片",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The request starts only when the user confirms the
                                        // reason dialog. A denial shows file_permission_denied
                                        // instead of saving.
                                        rxPermissions.request(_permission)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean granted) {
                                                        if (granted) {
                                                            onGrantedSaveImage();
                                                        } else {
                                                            showPermissionReason(R.string.file_permission_denied);
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }
                    break;
            }
        }
    };
}
