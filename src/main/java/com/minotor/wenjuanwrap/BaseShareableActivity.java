/*
 * Base activity that gives subclasses one place to share links, text and images through Umeng, to
 * log in with WeChat, QQ or Weibo, to launch or share WeChat mini programs, to share QQ mini
 * programs, and to copy text to the clipboard. Umeng shares build a ShareAction wired to
 * umShareListener. QQ targets first pass through shareToQQWithPermission, while other platforms
 * share at once. Results reach the user through show or toasts and through the overridable hooks
 * shareSuccess and authSuccess. WeChat mini-program shares build the message on the calling
 * thread, then fill its thumbnail and send it from a new worker thread.
 */
package com.minotor.wenjuanwrap;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;

import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Abstract, so it is only used through subclasses; show, showPermissionReason and setStatusBar are
 * inherited rather than defined here.
 */
public abstract class BaseShareableActivity extends BaseActivity {

    /**
     * 微信好友分享
     */
    public static final String SOURCE_WEIXIN = "weixin";
    /**
     * QQ好友分享
     */
    public static final String SOURCE_QQ = "qq";
    /**
     * 新浪微博分享
     */
    public static final String SOURCE_SINA = "sina";

    /**
     * Holds the last non-null bitmap passed to shareTextBitmap; the thumbnail there is compressed
     * from this field, which at that moment is the same image as the parameter.
     */
    private Bitmap shareBitmap=null;

    /**
     * 通用方法
     *
     * @param shareMedia
     * @param title      分享页标题
     * @param des        分享页描述
     * @param targetUrl  链接地址
     * @param imageUrl     略缩图链接
     */
    public void shareUrlCommon(SHARE_MEDIA shareMedia, String title, String des,
                               String targetUrl, String imageUrl) {
        // Builds a web card that puts a title, thumbnail and description around the link. A null
        // or empty imageUrl falls back to the bundled small icon, so the card always carries a
        // thumbnail.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        if(TextUtils.isEmpty(imageUrl)){
            web.setThumb(new UMImage(this,R.mipmap.icon_small));
        }else{
            web.setThumb(new UMImage(this, imageUrl));
        }
        web.setDescription(des);//描述
        // The same ShareAction is either shared now or handed to the QQ permission flow, which may
        // share it later from a dialog callback; in both cases the result arrives in
        // umShareListener.
        ShareAction action = new ShareAction(this).withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(umShareListener);
        if(shareMedia==SHARE_MEDIA.QQ){
            shareToQQWithPermission(action);
        }else{
            action.share();
        }
    }

    /**
     * 通用方法
     *
     * @param shareMedia
     * @param title      分享页标题
     * @param des        分享页描述
     * @param targetUrl  链接地址
     * @param imageRes     略缩图资源，0 时使用默认图标
     */
    public void shareUrlCommon(SHARE_MEDIA shareMedia,String title, String des,
                               String targetUrl, @DrawableRes int imageRes) {
        // Mirrors the URL-based overload except for how the thumbnail is picked.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题
        // Resource id 0 means no drawable was given, so the default icon is used; any other id is
        // passed to UMImage as a drawable resource.
        if(imageRes==0){
            web.setThumb(new UMImage(this,R.mipmap.icon_small));
        }else{
            web.setThumb(new UMImage(this, imageRes));
        }
        web.setDescription(des);//描述
        ShareAction action = new ShareAction(this).withMedia(web)
                .setPlatform(shareMedia)
                .setCallback(umShareListener);
        if(shareMedia==SHARE_MEDIA.QQ){
            shareToQQWithPermission(action);
        }else{
            action.share();
        }
    }

    /**
     * 已有读图权限时直接分享，否则先弹出权限说明框再申请权限
     * @param shareAction
     */
    private void shareToQQWithPermission(final ShareAction shareAction){

        // A null action does nothing: no dialog, no permission request and no callback.
        if(shareAction==null){
            return;
        }

        // Created up front so that the click listener below can request the permission through it.
        final RxPermissions rxPermissions = new RxPermissions(this);

        final String permission;
        // On API 33 (TIRAMISU) and later the images-only media permission takes the place of the
        // old storage permission, so both the check and the request use whichever one applies on
        // this device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // If the permission is already granted, the share runs at once and no reason dialog is
        // shown.
        if (ActivityCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED) {

            shareAction.share();

        } else {

            // If it is not granted, the user first sees why it is needed, and the system
            // permission prompt only appears after they tap the dialog.
            CommonUtils.showPermissionReasonDialog(this, "我们需要文件读写权限，用于保存图片", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击说明框后再申请权限
                    rxPermissions.request(permission)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    // true means granted and the share proceeds; false leaves the
                                    // share undone and shows the file-permission-denied
                                    // explanation instead.
                                    if (aBoolean){

                                        shareAction.share();

                                    }else{

                                        showPermissionReason(R.string.file_permission_denied);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * 文本加小图分享
     *
     * @param shareMedia
     * @param text      分享文本
     * @param imageUrl     略缩图链接
     */
    public void shareTextImageCommon(SHARE_MEDIA shareMedia, String text, String imageUrl){
        // With a null or empty imageUrl the image stays null, so the action carries the text and
        // no image object.
        UMImage image= null;
        if(!TextUtils.isEmpty(imageUrl)){
            image = new UMImage(this, imageUrl);
        }
        ShareAction action = new ShareAction(this)
                .withText(text)
                .withMedia(image)
                .setPlatform(shareMedia)
                .setCallback(umShareListener);
        if(shareMedia==SHARE_MEDIA.QQ){
            shareToQQWithPermission(action);
        }else{
            action.share();
        }
    }

    /**
     * 文本加图片分享
     *
     * @param shareMedia 想要分享的平台 如SHARE_MEDIA.QQ
     * @param text      文本内容
     * @param bmp       要分享的图片
     */
    public void shareTextBitmap(SHARE_MEDIA shareMedia, String text, Bitmap bmp) {
        // Only a non-null bitmap yields an image: the full bitmap becomes the main image, and a
        // copy produced by CommonUtils.compressImage with the argument 128 becomes its thumbnail.
        UMImage image= null;
        if(bmp!=null){
            shareBitmap = bmp;
            image = new UMImage(this, bmp);
            image.setThumb(new UMImage(this, CommonUtils.compressImage(shareBitmap,128)));//略缩图
        }
        // The PNG format is set only when an image exists, because a null bitmap leaves image
        // null.
        if(image!=null){
            image.compressFormat = Bitmap.CompressFormat.PNG;
        }
        ShareAction action = new ShareAction(this)
                .withText(text)
                .withMedia(image)
                .setPlatform(shareMedia)
                .setCallback(umShareListener);
        if(shareMedia==SHARE_MEDIA.QQ){
            shareToQQWithPermission(action);
        }else{
            action.share();
        }
    }

    /**
     * 拉起微信小程序（默认小程序、正式版）
     *
     * @param path
     */
    public void shareWxMiniProgram(String path) {
        // 微信原始id
        String userName = "YOUR_MINI_PROGRAM_ID";
        // 小程序的目标版本，正式版，发布版 等
        int miniprogramType = 0;

        // Delegates with the default mini-program id and type 0, which the overload's parameter
        // docs map to the release build.
        shareWxMiniProgram(userName, path, miniprogramType);
    }

    /**
     * 拉起微信小程序
     *
     * @param userName
     * @param path
     * @param miniprogramType : 正式版:0，测试版:1，体验版:2
     */
    public void shareWxMiniProgram(String userName, String path, int miniprogramType) {

        // A fresh IWXAPI is created on each call; when WeChat is missing, the launch request is
        // never built and the user is told to install WeChat.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else {
            show("跳转失败，请先安装微信", true);
        }
    }

    //友盟回调
    private UMShareListener umShareListener = new UMShareListener() {
        // Umeng callbacks shared by every ShareAction built in this class; each outcome except
        // onStart ends by calling recycleBitmap.
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Routed through the protected shareSuccess so that subclasses can replace the default
            // success message.
            shareSuccess(platform);
            recycleBitmap();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // 未安装对应客户端时，错误信息包含 "2008" 和 "没有安装应用"

            String error = t.getMessage();
            String share = "";
            // Platforms are compared by name; only WeChat (friends or moments) and QQ get an app
            // name here, so for Sina the install hint ends with no name after it.
            if(platform.getName().equals(SHARE_MEDIA.WEIXIN.getName()) ||
                    platform.getName().equals(SHARE_MEDIA.WEIXIN_CIRCLE.getName())){
                share = "微信";
            }else if(platform.getName().equals(SHARE_MEDIA.QQ.getName())){
                share = "QQ";
            }

            // The install hint needs both markers; any other error text is shown to the user as it
            // comes, after the failure prefix.
            if (error.contains("2008") && error.contains("没有安装应用")) {
                show("分享失败，请先安装" + share, true);
            } else {
                show("分享失败，" + t.getMessage(), true);
            }

            recycleBitmap();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            show(getString(R.string.share_cancel), true);
            recycleBitmap();
        }
    };

    private void recycleBitmap() {
    }

    /**
     * 分享成功
     *
     * @param platform
     */
    protected void shareSuccess(SHARE_MEDIA platform) {
        // Default success feedback; a subclass may override this to react per platform and can
        // call super to keep the message.
        show(getString(R.string.share_success), true);
    }

    /**
     * Package-visible listener handed to getPlatformInfo by all three login methods; only a
     * successful result reaches the authSuccess hook, while failures and cancels only show a
     * toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            authSuccess(platform, data);

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(BaseShareableActivity.this, "授权失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(BaseShareableActivity.this, R.string.cancel_login, Toast.LENGTH_LONG).show();

        }
    };

    /**
     * 授权成功
     */
    protected void authSuccess(SHARE_MEDIA platform, Map<String, String> data){

    }
    /**
     * 微信登录
     */
    public void wxLogin() {

        // Only WeChat login checks for the client first and stops with a toast when it is missing;
        // qqLogin and wbLogin go straight to Umeng.
        boolean install = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);

        if (!install) {
            CommonUtils.toast(R.string.no_wx_client);
            return;
        }

        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * qq登录
     */
    public void qqLogin() {

        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * 微博登录
     */
    public void wbLogin() {

        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
    }

    /**
     * 必要的回调，转交友盟处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Umeng finishes flows that return through an activity result from this call, so without
        // it those results would not reach umShareListener or authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, so Umeng is released as the last step of teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * 复制文字链接
     *
     * @param link
     */
    public void copyLink(String link) {

        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // getSystemService can return null; in that case nothing is copied and the failure message
        // is shown instead.
        if (cm != null) {

            // "copy" is only the clip's label; what gets pasted is the link text.
            ClipData mClipData = ClipData.newPlainText("copy", link);
            cm.setPrimaryClip(mClipData);

            show(getString(R.string.copy_link_succeed), true);
        } else {
            show(getString(R.string.copy_link_failed), true);
        }
    }

    /**
     * 分享到qq，带文字信息
     *
     * @param shareText
     */
    public void shareQQWithText(String shareText) {

        // Bypasses Umeng: a plain-text send intent aimed straight at QQ's own activity, so no app
        // chooser appears.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        //设置分享标题
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");

        //添加要分享的文本内容
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If QQ is not installed, the explicit component cannot be resolved and startActivity
        // throws; any exception here becomes the install-QQ toast.
        try {

            shareIntent.setComponent(new ComponentName(
                    "com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity"));
            startActivity(shareIntent);

        } catch (Exception e) {

            Toast.makeText(BaseShareableActivity.this,
                    "请先安装QQ", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * 分享微信小程序，使用默认小程序原始id和正式版
     * @param imageUrl
     * @param path
     */
    public void shareWXMiniProgram(String title, String webpageUrl,
                                   String imageUrl, String path) {

        // 微信原始id
        String userName = "YOUR_MINI_PROGRAM_ID";
        // 小程序的目标版本，正式版，发布版 等
        int miniprogramType = 0;
        // Same delegation pattern as shareWxMiniProgram(String): the default mini-program id and
        // type 0.
        shareWXMiniProgram(title, webpageUrl, imageUrl, userName, path, miniprogramType);
    }

    /**
     * 分享微信小程序
     * webpageUrl 适配低版本微信
     * @param imageUrl
     * @param userName
     * @param path
     * @param miniprogramType : 正式版:0，测试版:1，体验版:2
     */
    public void shareWXMiniProgram(final String title, final String webpageUrl,
                                   final String imageUrl, final String userName,
                                   final String path, final int miniprogramType) {

        // This instance is used only for the install check; the worker thread creates another one
        // to send the request.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        if (api.isWXAppInstalled()) {
            // The mini-program object and message are assembled here on the caller's thread; only
            // the thumbnail is filled in later, on the worker thread.
            final WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = webpageUrl; // 兼容低版本的网页链接
            object.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
            object.userName = userName;     // 小程序原始id
            object.path = path;            //小程序页面路径
            final WXMediaMessage wxMsg = new WXMediaMessage(object);
            wxMsg.title = title;                         // 小程序消息title

            // Glide's submit().get() blocks until the image has loaded, so it runs on a new thread
            // rather than the UI thread, and the request is sent from that same thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Bitmap bmp=null;
                    try {
                        // A null or empty imageUrl falls back to the bundled
                        // share_mini_program_image drawable; both branches load through the
                        // application instance, not the activity.
                        if(TextUtils.isEmpty(imageUrl)){
                            bmp = GlideApp.with(MyApplication.getInstance())
                                    .asBitmap()
                                    .load(R.drawable.share_mini_program_image)
                                    .submit()
                                    .get();
                        }else{
                            bmp = GlideApp.with(MyApplication.getInstance())
                                    .asBitmap()
                                    .load(imageUrl)
                                    .submit()
                                    .get();
                        }
                    }catch (ExecutionException | InterruptedException e){
                        // A failed or interrupted load is only logged; bmp stays null and the
                        // message is still sent, without thumbData.
                        e.printStackTrace();
                    }
                    if (bmp != null) {
                        wxMsg.thumbData = CommonUtils.compressImage(bmp, 128);  // 小程序消息封面图片
                    }
                    // The transaction is tagged "miniProgram", and the scene targets a WeChat
                    // chat, the only scene this code uses.
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "miniProgram";
                    req.message = wxMsg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                    WXAPIFactory.createWXAPI(BaseShareableActivity.this, "YOUR_WX_APP_ID", false).sendReq(req);
                }
            }).start();

        } else {
            show("跳转失败，请先安装微信", true);
        }

    }

    /**
     * 分享微信好友，转发问卷（支持任何地址）
     *
     * @param title 分享标题
     * @param webpageUrl  网页链接
     * @param bitmap  分享图片
     * @param path  微信小程序页面路径（如果是新问卷流程传入问卷链接）
     */
    public void shareWXMiniProgram(final String title, final String webpageUrl,
                                   final Bitmap bitmap, final String path) {

        // Bitmap variant: there is nothing to download, but compressing the thumbnail still
        // happens on a worker thread before the send, and the type is fixed at 0 with the default
        // mini-program id.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        if (api.isWXAppInstalled()) {
            final WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = webpageUrl; // 兼容低版本的网页链接
            object.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            object.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            object.path = path;            //小程序页面路径

            final WXMediaMessage wxMsg = new WXMediaMessage(object);
            wxMsg.title = title;                         // 小程序消息title

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // A null bitmap sends the card without thumbData.
                    if (bitmap != null) {
                        wxMsg.thumbData = CommonUtils.compressImage(bitmap, 128);  // 小程序消息封面图片
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "miniProgram";
                    req.message = wxMsg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
                    WXAPIFactory.createWXAPI(BaseShareableActivity.this, "YOUR_WX_APP_ID", false).sendReq(req);
                }
            }).start();

        } else {
            show("跳转失败，请先安装微信", true);
        }

    }

    /**
     * 分享qq小程序，转发问卷（支持任何地址）
     *
     * @param title 分享标题
     * @param summary 描述信息
     * @param targetUrl  网页链接（适配低版本）
     * @param imageUrl  缩略图
     * @param appId  小程序ID
     * @param path  小程序页面路径（如果是新问卷流程传入问卷链接）
     * @param miniProgramType  0 为正式版，其他值按测试版处理
     */
    public void shareQQMiniProgram(final String title,
                                   final String summary,
                                   final String targetUrl,
                                   final String imageUrl,
                                   final String appId,
                                   final String path,
                                   final int miniProgramType) {


        //使用 application 上下文创建实例
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext(), "com.minotor.wenjuanwrap.fileprovider");
        // The Tencent instance is built from the application context with the app's file provider
        // authority; when QQ is not installed, the method returns before any params are built.
        if (!mTencent.isQQInstalled(this)) {
            show("跳转失败，请先安装QQ", true);
            return;
        }

        // Params are passed as strings under the key names that QQ's share API reads, and null
        // arguments are stored exactly as given.
        Bundle params = new Bundle();
        params.putString("title", title);  //小程序标题/分享信息标题
        params.putString("summary", summary); // 小程序内容/分享信息摘要
        params.putString("targetUrl", targetUrl); //网页链接（适配低版本）
        params.putString("imageUrl", imageUrl); //分享封面图片链接
        params.putString("mini_program_appid", appId); //分享的小程序ID
        params.putString("mini_program_path", path); //分享的小程序路径
        // miniProgramType 0 maps to "3" and every other value maps to "1"; for example, 2 sends
        // "1".
        String type = "3";
        if (miniProgramType == 0) {
            type = "3";
        } else {
            type = "1";
        }

        params.putString("mini_program_type", type); //小程序类型
        // Stored as an int, unlike the string values of every other key.
        params.putInt("req_type", 7);// 标识当前请求为分享小程序

        // Feedback comes only from this listener, not from umShareListener or shareSuccess;
        // success and cancel toast through CommonUtils, while onError and onWarning have empty
        // bodies and show nothing.
        mTencent.shareToQQ(this, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

                CommonUtils.toast(getString(R.string.share_success));
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {
                CommonUtils.toast(getString(R.string.share_cancel));
            }

            @Override
            public void onWarning(int i) {

            }
        });

    }
}
