/*
 * Shows a poster image loaded from the "poster_url" intent extra and lets the user share it to
 * WeChat chat, WeChat Moments or QQ, or save it to the gallery. The Glide callback stores the
 * decoded bitmap in shareBitmap, and every share or save path reads that field. Moments and QQ go
 * through the shareTextBitmap call inherited from BaseShareableActivity, which reports back
 * through shareSuccess. WeChat chat goes directly through the WeChat SDK, and its outcome comes
 * back as a WxShareResult EventBus event. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy so that it only receives events while it exists.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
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

public class PosterShareActivity_v2 extends BaseShareableActivity implements View.OnClickListener {

    private String posterUrl;

    private LinearLayout mShare_linear;
    private View mSave_txt;
    private View mCircle_txt;
    private View mQq_txt;
    private View mWx_txt;

    private ImageView imageView;

    /**
     * This stays null until Glide delivers the bitmap, and the share buttons check it so taps
     * before loading finishes, or after a failed load, do nothing.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_poster_share_v2);
        // Registration has to happen before any WeChat share can start so the result event is not
        // missed, and onDestroy undoes it.
        EventBus.getDefault().register(this);

        posterUrl = getIntent().getStringExtra("poster_url");

        bindViews();
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.download_poster_title));
    }

    private void bindViews(){
        mShare_linear = (LinearLayout) findViewById(R.id.share_linear);

        mWx_txt = findViewById(R.id.wx_txt);
        mCircle_txt = findViewById(R.id.circle_txt);
        mQq_txt = findViewById(R.id.qq_txt);
        mSave_txt = findViewById(R.id.save_txt);

        mWx_txt.setOnClickListener(this);
        mCircle_txt.setOnClickListener(this);
        mQq_txt.setOnClickListener(this);
        mSave_txt.setOnClickListener(this);

        imageView = findViewById(R.id.imageView);

        // The progress indicator is hidden in onResourceReady or onLoadFailed.
        showProgress();
        // The corner radius is given in dp and converted to pixels, so the rounding looks the same
        // across screen densities; the transformation is applied to the bitmap itself, so a shared
        // or saved image keeps the rounded corners.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners((int) CommonUtils.dip2px(8f)));
        // A CustomViewTarget is used instead of loading into the ImageView directly, so the bitmap
        // can be kept for sharing as well as displayed.
        Glide.with(this).asBitmap().load(posterUrl).apply(options).into(new CustomViewTarget<View,Bitmap>(imageView) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                hideProgress();
                show("海报加载失败",true);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                hideProgress();
                imageView.setImageBitmap(resource);
                shareBitmap = resource;
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.circle_txt:
                if(shareBitmap != null){
                    sharePoster(SHARE_MEDIA.WEIXIN_CIRCLE,shareBitmap);
                }

                break;
            case R.id.qq_txt:
                if(shareBitmap != null){
                    SHARE_MEDIA media = SHARE_MEDIA.QQ;
                    RxPermissions rxPermissions = new RxPermissions(this);
                    String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    // Android 13 (API 33, TIRAMISU) and later use the READ_MEDIA_IMAGES permission
                    // for images instead of READ_EXTERNAL_STORAGE.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                        permission = Manifest.permission.READ_MEDIA_IMAGES;
                    }
                    // If the permission is already granted, the reason dialog and the request are
                    // both skipped.
                    int hasPermission = ActivityCompat.checkSelfPermission(this, permission);
                    if(hasPermission == PackageManager.PERMISSION_GRANTED){
                        sharePoster(media,shareBitmap);
                    }else {
                        // The permission variable is reassigned above, so it is not effectively
                        // final and cannot be used inside the anonymous class; this final copy
                        // can.
                        String requestPermission = permission;
                        CommonUtils.showPermissionReasonDialog(this, "我们需要文件读写权限，用于保存图片", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The system request runs only after the user taps through the
                                // reason dialog, and the Consumer receives true only if the
                                // permission was granted.
                                rxPermissions.request(requestPermission)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                if(aBoolean){
                                                    sharePoster(media,shareBitmap);
                                                }else {
                                                    showPermissionReason(R.string.file_permission_denied);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
                break;
            case R.id.wx_txt:
                if(shareBitmap != null){
                    shareWxPoster(shareBitmap);
                }
                break;
            // Unlike the share cases, there is no shareBitmap check here; saveQrCode does that
            // check itself, so tapping save before the poster loads shows nothing.
            case R.id.save_txt:
                RxPermissions rxPermissions = new RxPermissions(this);
                String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }
                int hasPermission = ActivityCompat.checkSelfPermission(this, permission);
                if(hasPermission == PackageManager.PERMISSION_GRANTED){
                    saveQrCode();
                }else {
                    String requestPermission = permission;
                    CommonUtils.showPermissionReasonDialog(this, "我们需要文件读写权限，用于保存图片", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rxPermissions.request(requestPermission)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            if(aBoolean){
                                                saveQrCode();
                                            }else {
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

    private void saveQrCode(){
        if(shareBitmap != null && !shareBitmap.isRecycled()){
            // Adding the current time in milliseconds to the file name gives each save its own
            // name, so repeated saves do not reuse the same name.
            boolean isSuccess = FileUtils.saveImageToGallery(shareBitmap, "qocode" + System.currentTimeMillis(), this);
            if (isSuccess) {
                show(getString(R.string.poster_saved),true);
            } else {
                show(getString(R.string.poster_save_failed),true);
            }
        }
    }

    /**
     * This bypasses the inherited share helper and sends the bitmap straight to a WeChat chat,
     * which is WXSceneSession, through the WeChat SDK.
     */
    private void shareWxPoster(Bitmap bitmap){
        if(bitmap != null && !bitmap.isRecycled()){

            IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", false);
            // If WeChat is not installed, no request is built and a toast is shown instead.
            boolean isWxInstalled = api.isWXAppInstalled();
            if (isWxInstalled) {
                WXImageObject imgObj = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction string is built from a fixed prefix plus the current
                // millisecond, so each request gets its own identifier.
                req.transaction = "broadcast_head" + String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // sendReq does not report the share outcome here; the outcome is shown only when a
                // WxShareResult event reaches wxShareResult.
                api.sendReq(req);
            }else {
                show("分享失败，请先安装微信",true);
            }
        }
    }

    private void sharePoster(SHARE_MEDIA media, Bitmap bitmap){
        // A null media, a null bitmap or a recycled bitmap makes this return silently, with no
        // message.
        if(media != null && bitmap != null && !bitmap.isRecycled()){
            // The text part is empty, so only the image is shared.
            shareTextBitmap(media,"",bitmap);
        }
    }


    /**
     * BaseShareableActivity calls this for the Moments and QQ paths that go through
     * shareTextBitmap; the direct WeChat chat path reports through wxShareResult instead.
     */
    @Override
    protected void shareSuccess(SHARE_MEDIA target) {
        show(getString(R.string.poster_share_success),true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so show can update views even if the
     * event was posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxShareResult(WxShareResult result){
        // A result other than SUCCESS, FAIL or CANCEL falls through the switch and shows no
        // message.
        switch (result.getResult()){
            case SUCCESS:
                show(getString(R.string.poster_share_success),true);
                break;
            case FAIL:
                show("分享失败，" + result.getMsg(),true);
                break;
            case CANCEL:
                show(getString(R.string.share_cancel),true);
                break;
        }
    }
}
