/*
 * Shows a poster or QR image and lets the user share it to WeChat, WeChat Moments or QQ, or save
 * it to the gallery. A subclass inflates its own image layout into the shared container and
 * renders it to a bitmap on demand. The bitmap is captured once and cached in shareBitmap for
 * every later share or save until onDestroy recycles it. WeChat share results arrive as EventBus
 * events, so the activity is registered for the whole onCreate to onDestroy span.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.WxShareResult;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses provide the layout to show through getImageLayout and the bitmap to export through
 * refreshBitmap; the four share and save buttons all route through onClick.
 */
public abstract class BaseQrcodeActivity extends BaseShareableActivity implements View.OnClickListener {

    /**
     * Called only when the cached bitmap is null or recycled, so normally once per activity;
     * returning null makes share and save return without any message.
     */
    public abstract Bitmap refreshBitmap();
    /**
     * A value of 0 means no layout is inflated into the image container.
     */
    public abstract int getImageLayout();

    /**
     * Shared by shareCommon and saveQRCode so both export the same capture; owned by this activity
     * and recycled in onDestroy.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_qr_code);
        // Needed before any WeChat share can report back to wxShareResult; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.qr_save));

        LinearLayout linearLayout = findViewById(R.id.imageContainer);

        int layout = getImageLayout();
        if(layout != 0) {
            // Inflated with attachToRoot false so the container's layout params are applied, then
            // attached explicitly with addView.
            View contentView = LayoutInflater.from(this).inflate(layout, linearLayout, false);
            linearLayout.addView(contentView);
        }

        findViewById(R.id.wxLayout).setOnClickListener(this);
        findViewById(R.id.wxCircleLayout).setOnClickListener(this);
        findViewById(R.id.qqLayout).setOnClickListener(this);
        findViewById(R.id.saveLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.wxLayout) {
            shareCommon(SHARE_MEDIA.WEIXIN);
        } else if(view.getId() == R.id.wxCircleLayout) {
            shareCommon(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if(view.getId() == R.id.qqLayout) {
            shareCommon(SHARE_MEDIA.QQ);
        } else if(view.getId() == R.id.saveLayout) {
            saveQrcodeClicked();
        }
    }

    private void shareWXBitmap(Bitmap bitmap) {
        // A null or recycled bitmap makes this a silent no-op.
        if (bitmap != null && !bitmap.isRecycled()) {
            IWXAPI api;
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

            // When WeChat is not installed the user gets a toast and no request is sent.
            boolean installed = api.isWXAppInstalled();
            if (installed) {
                //创建一个WXImageObject对象，参数为Bitmap
                WXImageObject imageObject = new WXImageObject(bitmap);
                //创建一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                //把图片数据赋值给WXMediaMessage.mediaObject
                msg.mediaObject = imageObject;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The timestamp suffix gives each request a distinct transaction tag.
                req.transaction = "broadcast_head" + System.currentTimeMillis();
                req.message = msg;
                // This path always targets a chat session; Moments sharing goes through
                // shareTextBitmap instead.
                req.scene = SendMessageToWX.Req.WXSceneSession;

                api.sendReq(req);
            } else {
                show("分享失败，请先安装微信", true);
            }

        }
    }

    /**
     * Lazily captures the bitmap, then picks the channel: WEIXIN uses the WeChat SDK directly,
     * every other platform uses the inherited shareTextBitmap with empty text.
     */
    private void shareCommon(SHARE_MEDIA mShareWay) {
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            shareBitmap = refreshBitmap();
        }
        // Re-checked because refreshBitmap itself may return null or a recycled bitmap.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            return;
        }
//        mShareWay：SHARE_MEDIA.WEIXIN、SHARE_MEDIA.QQ或其他
        if (mShareWay.equals(SHARE_MEDIA.WEIXIN)) {
            shareWXBitmap(shareBitmap);
        } else {
            shareTextBitmap(mShareWay, "", shareBitmap);
        }
    }

    /**
     * On API 33 and later the media-images permission is checked instead of external-storage read.
     */
    private void saveQrcodeClicked() {
        RxPermissions rxPermissions = new RxPermissions(BaseQrcodeActivity.this);
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if(Build.VERSION.SDK_INT>=33){
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }

        if (ActivityCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED) {
            saveQRCode();
        } else {
            // A separate copy is required because permission is reassigned above and the anonymous
            // class can only capture effectively final locals.
            String finalPermission = permission;
            // The reason dialog comes first; the system permission prompt only appears after the
            // user taps its button.
            CommonUtils.showPermissionReasonDialog(BaseQrcodeActivity.this, "我们需要文件读写权限，用于保存图片", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rxPermissions.request(finalPermission)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) {
                                    if (granted) {
                                        saveQRCode();
                                    } else {
                                        showPermissionReason(R.string.file_permission_denied);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Uses the same lazy capture as shareCommon, so saving after a share writes the already cached
     * bitmap.
     */
    private void saveQRCode() {
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            shareBitmap = refreshBitmap();
        }
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            return;
        }
        // The timestamp keeps file names distinct across repeated saves.
        boolean saveSucceed = FileUtils.saveImageToGallery(shareBitmap, "qrcode"+System.currentTimeMillis(), BaseQrcodeActivity.this);
        if (saveSucceed) {
            show(getString(R.string.save_image_succeed), true);
        } else {
            show(getString(R.string.save_image_failed), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling here means the cached bitmap must not be used after destruction.
        if(shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so the toast can be shown directly; result values other than
     * the three cases show nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxShareResult(WxShareResult wxShareResult) {
        switch (wxShareResult.getResult()) {
            case SUCCESS:
                show(getString(R.string.share_success), true);
                break;
            case FAIL:
                show("分享失败，" + wxShareResult.getMsg(), true);
                break;
            case CANCEL:
                show(getString(R.string.share_cancel), true);
                break;
        }
    }
}
