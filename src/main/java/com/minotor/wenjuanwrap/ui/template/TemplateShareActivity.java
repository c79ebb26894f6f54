/*
 * Lets the user share a template project link by WeChat chat, WeChat Moments, QQ, copying or a
 * saved QR code. onCreate reads the project id and title from the Intent and starts getShareUrl,
 * which stores the link in projectUrl when the response carries data. Each share button goes
 * through onClick, which refuses to act while projectUrl is empty, so taps before the link arrives
 * only show a message. The QR path asks for the image permission suited to the Android version,
 * then permissionGranted renders and saves the code.
 */
package com.minotor.wenjuanwrap.ui.template;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ModelExtraInfoResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.QrCodeUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

public class TemplateShareActivity extends BaseShareableActivity implements View.OnClickListener {

    private LinearLayout mShare_wx;
    private LinearLayout mShare_circle;
    private LinearLayout mShare_qq;
    private LinearLayout mShare_link;
    private LinearLayout mShare_qr_code;
    private String projectTitle = "";
    private String pid;
    /**
     * Empty until getShareUrl succeeds; onClick checks it before any share.
     */
    private String projectUrl ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_template_share_layout);
        pid = getIntent().getStringExtra("projectionId");
        // The title used for the Moments card comes from the "wj_data" extra.
        projectTitle = getIntent().getStringExtra("wj_data");
        setWhiteTheme();
        showBackBtn();
        setTitle("复制给他人使用");
        bindViews();
        getShareUrl(pid);
    }

    private void bindViews(){
        mShare_wx = (LinearLayout) findViewById(R.id.share_wx);
        mShare_circle = (LinearLayout) findViewById(R.id.share_circle);
        mShare_qq = (LinearLayout) findViewById(R.id.share_qq);
        mShare_link = (LinearLayout) findViewById(R.id.share_link);
        mShare_qr_code = (LinearLayout) findViewById(R.id.share_qr_code);
        mShare_link.setOnClickListener(this);
        mShare_wx.setOnClickListener(this);
        mShare_circle.setOnClickListener(this);
        mShare_qq.setOnClickListener(this);
        mShare_qr_code.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (TextUtils.isEmpty(projectUrl)) {
            show("分享链接获取失败", true);
            return;
        }

        // Chat, QQ and copy use this text with the link appended; Moments sends a link card built
        // from the title and URL instead.
        String text = "hi，我在问卷网创建了一个项目，分享给你使用，戳链接可快速复制👇\n" + projectUrl;
        switch (v.getId()) {
            case R.id.share_wx:
                shareTextBitmap(SHARE_MEDIA.WEIXIN, text, null);
                break;
            case R.id.share_circle:
                shareUrlCommon(SHARE_MEDIA.WEIXIN_CIRCLE, projectTitle, "",
                        projectUrl, R.drawable.logo_with_name);
                break;
            case R.id.share_qq:
                shareQQWithText(text);
                break;
            case R.id.share_link:
                copyLink(text);
                break;
            case R.id.share_qr_code:
                String permission;
                // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES, and older versions
                // ask for READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                } else {
                    permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted();
                } else {
                    // Without the permission, a reason dialog comes first and the system request
                    // runs only from its callback; a denial shows file_permission_denied.
                    CommonUtils.showPermissionReasonDialog(this, "我们需要文件读写权限，用于保存二维码", (view) -> {
                        RxPermissions rxPermissions = new RxPermissions(TemplateShareActivity.this);
                        rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    permissionGranted();
                                } else {
                                    showPermissionReason(R.string.file_permission_denied);
                                }
                            }
                        });
                    });
                }
                break;
        }
    }

    /**
     * A null or recycled bitmap does nothing. The file name is "qocode" plus the current
     * milliseconds, so repeated saves get different names.
     */
    private void permissionGranted() {
        Bitmap bitmap = QrCodeUtil.createQRCodeBitmap(projectUrl);
        if (null != bitmap && !bitmap.isRecycled()) {
            if (FileUtils.saveImageToGallery(bitmap, "qocode" + System.currentTimeMillis(), TemplateShareActivity.this)) {
                show(getString(R.string.qr_code_save_success), true);
            } else {
                show(getString(R.string.save_image_failed), true);
            }
        }
    }

    private void getShareUrl(String pid) {
        Api.getTemplateShareUrl(pid)
                .execute(new Response<ModelExtraInfoResponseData>(ModelExtraInfoResponseData.class) {
                    @Override
                    public void onSucceed(ModelExtraInfoResponseData data) {
                        // When the response has no data, projectUrl stays empty and every share
                        // tap shows the failure message.
                        if(data.getData()!= null){
                            projectUrl =data.getData().getShare_url();
                        }
                    }
                });

    }
}
