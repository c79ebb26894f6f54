/*
 * Hosts web pages in a WebView that draws a thin progress bar along its top edge and passes page
 * events to a host through WVInterface and two callback interfaces. The WebViewClient and the
 * inner chrome client share the hasError flag. A page start or reload clears it. A main-frame
 * connect, host-lookup or timeout failure, or a 500/503 response, sets it. When progress reaches
 * 100 the flag decides whether the host is told to hide its error page. File uploads work in two
 * halves: onShowFileChooser stores the page's callback and asks the host for a camera or picker,
 * and the host later returns the result through handleSelectFileResult or the callback and cancel
 * methods. Long-pressing an image offers to save it to storage.
 */
package com.minotor.wenjuanwrap;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.Config;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    private Context context;
    /**
     * Pending single-file callback from the page. onActivityCallBack gives it only the first URI.
     * Every answering path sets it back to null after the call, so a second result cannot reach
     * it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback stored by onShowFileChooser. It is answered with the chosen
     * URIs, or with null on cancel, and then cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private OnScrollChangeCallback onScrollChangeCallback;
    private OnTitleChangeCallback onTitleChangeCallback;

    public void setOnTitleChangeCallback(OnTitleChangeCallback onTitleChangeCallback) {
        this.onTitleChangeCallback = onTitleChangeCallback;
    }

    /**
     * Shared between the WebViewClient and MyWebChromeClient. When true at progress 100, the
     * host's error page stays visible instead of being hidden.
     */
    private boolean hasError;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private WVInterface wvInterface;

    public void setWvInterface(WVInterface wvInterface) {
        this.wvInterface = wvInterface;
    }

    /**
     * Shared setup for all three constructors. It adds the progress bar as a child view, installs
     * both clients and the long-click listener, and configures the settings, so every way of
     * constructing the view behaves the same.
     */
    private void init(Context context) {
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params take width, height, x and y. Here that means full width, 3 pixels
        // tall, placed at 0,0, so the bar sits over the top-left of the web content.
        AbsoluteLayout.LayoutParams layoutParams =
                new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0,
                        0);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);

        setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        // With no cache, every load of a page goes to the network instead of being served from
        // earlier responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        //加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        // Appends an app tag plus the device model and Android release from Build to the default
        // user agent, so every request carries this device information.
        String ua = webSettings.getUserAgentString() + "; android_app/3.2.1; wenjuan/3.2.1 (" + Build.MODEL + "; " +
                "Android " + Build.VERSION.RELEASE + "; Build 118)";
        webSettings.setUserAgentString(ua);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //不允许通过file url加载的Javascript访问其他的源，包括http、https等源
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        //不允许通过file url加载的Javascript访问其他file源
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebResourceRequest.getUrl needs API 21. The override only logs, and then returns
                // the default result, so the WebView still loads the resource itself.
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtil.e("shouldInterceptRequest", request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view,request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("shouldOverrideUrlLoading", url);
                 if(url.startsWith("toopen://")){
                     return true;
                 }
                boolean intercept = false;
                if(wvInterface != null){
                    intercept =   wvInterface.shouldOverrideUrlLoading(url);
                }
                // Returning true means the WebView does not load the url. Either the host or the
                // default client can claim it.
                return (intercept || super.shouldOverrideUrlLoading(view, url));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at every page start so that an error from the previous page cannot stop
                // hideErrorPage when this page reaches 100 percent.
                hasError = false;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                String title = getTitle();
                if(wvInterface !=null){
                    wvInterface.onPageFinished();
                }
                // Titles beginning with "http", such as a bare URL, are not forwarded. This is the
                // same filter as onReceivedTitle, so the callback may receive the same title
                // twice.
                if(title != null && !title.startsWith("http") && onTitleChangeCallback != null){
                    onTitleChangeCallback.onTitleChange(title);
                }
                // The request-based onReceivedError only exists from API 23. Below that, the title
                // is checked instead. For example, a title "503 Service Unavailable" or "Error"
                // flags the page through showErrorPage with a null description.
                if(Build.VERSION.SDK_INT < 23 && (title!=null && (title.contains("500") || title.contains("503") || title.contains("Error")))){
                    showErrorPage(null,"from Title :" + title);
                }
            }

            @Override
            public void onReceivedError( WebView view, int errorCode, String description,
                                         String failingUrl) {
                 // Only connect, host-lookup and timeout failures show the error page. Other error
                 // codes leave the page as it is.
                 if(errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP
                         || errorCode == WebViewClient.ERROR_TIMEOUT){
                     showErrorPage(description,errorCode+" ; "+failingUrl+" ; "+description);
                 }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Limited to the main frame so that a failing image or script inside an otherwise
                // good page does not replace the whole page with the error view.
                if(Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()){
                    if(error.getErrorCode() == WebViewClient.ERROR_CONNECT || error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP
                            || error.getErrorCode() == WebViewClient.ERROR_TIMEOUT){
                        showErrorPage(error.getDescription().toString(),request.getUrl()+" ; "+error.getDescription().toString());
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                // Only 500 and 503 on the main frame count as errors. A 404 page, for example, is
                // shown as the server sent it.
                if(Build.VERSION.SDK_INT >= 21 && request.isForMainFrame()){
                    int status = response.getStatusCode();
                    if(500 == status || 503 == status){
                        showErrorPage(response.getReasonPhrase(),request.getUrl()+" ; "+response.getReasonPhrase());
                    }
                }
            }

            // Sets hasError before notifying the host so that the later progress-100 callback does
            // not hide the error page again. Only the description reaches the host, and it may be
            // null.
            private void showErrorPage( String description, String failingUrl) {
                hasError = true;
                if(wvInterface !=null){
                    wvInterface.showErrorPage(description);
                }
            }
        });

        // Only acts when the context is a FragmentActivity. Returning true consumes the long
        // press; returning false lets the WebView handle it normally.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(context instanceof FragmentActivity){
                    // Consuming the press on a finishing activity means no dialog is built for an
                    // activity that is closing.
                    if (((FragmentActivity) context).isFinishing()) {
                        return true;
                    }
                    WebView.HitTestResult result = getHitTestResult();
                    // Reacts only to the image hit type or to hit type 8. Any other hit falls
                    // through to return false.
                    if(result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == 8){
                        final String extra = result.getExtra();

                        // With no image URL there is nothing to save, so the press goes back to
                        // the WebView.
                        if(TextUtils.isEmpty(extra)){
                            return false;
                        }
                        IosAlertDialog iosAlertDialog = new IosAlertDialog(getContext()).builder();
                        iosAlertDialog.setTitle("是否保存图片到本地？");
                        iosAlertDialog.setPositiveButton(context.getString(R.string.ok), button -> {
                            final RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
                            // From API 33 the image media permission is checked; older releases
                            // check external storage read access.
                            String permission = (Build.VERSION.SDK_INT >= 33) ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                         // If already granted, the download starts at once. Otherwise an
                         // explanation dialog comes first, and only its button triggers the
                         // RxPermissions request. On denial, only a BaseActivity context shows the
                         // reason message.
                         if(ActivityCompat.checkSelfPermission(getContext(),permission) == PackageManager.PERMISSION_GRANTED){
                             downloadImageToLocal(extra);
                         }else{
                             CommonUtils.showPermissionReasonDialog(getContext(), "我们需要文件读写权限，用于保存图片", new OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     rxPermissions.request(permission).subscribe(new Consumer<Boolean>() {
                                         @Override
                                         public void accept(Boolean granted) {
                                             if(granted){
                                                 downloadImageToLocal(extra);
                                             }else {
                                                 if(context instanceof BaseActivity){
                                                     ((BaseActivity)context).showPermissionReason(R.string.file_permission_denied);
                                                 }
                                             }
                                         }
                                     });
                                 }
                             });
                         }
                        });
                        // The cancel button runs no action of its own.
                        iosAlertDialog.setNegativeButton(context.getString(R.string.cancel), button->{

                        });
                        iosAlertDialog.show();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The file name is everything after the last slash. For example, ".../a/b.png" gives "b.png".
     * A name that starts with a dot, such as ".jpg", gets the current milliseconds prefixed,
     * giving "<millis>.jpg". An empty URL returns without doing anything.
     */
    final  void downloadImageToLocal(String extra){
        if(TextUtils.isEmpty(extra)){
            return;
        }
        String fileName = extra.substring(extra.lastIndexOf("/") + 1, extra.length());
        if (fileName.startsWith(".")) {
            fileName = System.currentTimeMillis() + fileName;
        }
        final  String picUrl = extra;
        final String finalFileName = fileName;
        // Glide's submit().get() blocks until the bitmap is decoded, so the whole download runs on
        // a new thread, and the toasts are posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                FileOutputStream fos = null;
           try {
                    bitmap = Glide.with(MyApplication.getInstance())
                            .asBitmap()
                            .load(picUrl)
                            .submit()
                            .get();
                    if (bitmap==null) {
                        return;
                    }
                 // The file goes under Config.IMAGE_PATH and is always written as JPEG at quality
                 // 100, whatever its name's extension says.
                 String destFilePath = Config.IMAGE_PATH + File.separator + finalFileName;
                 fos = new FileOutputStream(destFilePath);
                 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                 fos.flush();
                 // A second copy is inserted through MediaStore. The success toast and the media
                 // scan of both the written file and the resolved MediaStore path run only when
                 // the insert returns a non-empty path.
                 String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, finalFileName, "");
                 if (!TextUtils.isEmpty(path)) {
                     MyApplication.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             Toast.makeText(MyApplication.getInstance(), R.string.save_image_succeed, Toast.LENGTH_LONG).show();
                             MediaScannerConnection.scanFile(MyApplication.getInstance(),new String[]{destFilePath,FileUtils.getRealPathFromUri(context, Uri.parse(path))},null,null);
                             }
                     });
                 }
             } catch (Exception e) {
                 e.printStackTrace();
                 MyApplication.runOnUiThread(() -> Toast.makeText(MyApplication.getInstance(), "保存图片失败", Toast.LENGTH_LONG).show());
             } finally {
                 if (fos != null) {
                     try {
                         fos.close();
                     } catch (Exception e) {

                     }
                 }
             }
            }
        }).start();
    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(onScrollChangeCallback !=null){
            //web高度比当前webview高度大求差值
            float height = Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY()));
            if(height < 1){
                onScrollChangeCallback.onPageEnd(l,t,oldl,oldt);
            }else if(getScrollY() == 0){
                onScrollChangeCallback.onPageTop(l,t,oldl,oldt);
            }else{
                onScrollChangeCallback.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    @Override
    public void reload() {
        // Cleared before reloading so that an error from the last attempt does not keep the error
        // page visible after a successful reload.
        hasError = false;
        super.reload();
    }

    /**
     * Drops what this web view kept of visited pages: the memory and disk cache and saved form data.
     */
    public void clearWebViewCache() {
        clearCache(true);
        clearFormData();
    }

    public void setOnScrollChangeCallback(OnScrollChangeCallback onScrollChangeCallback) {
        this.onScrollChangeCallback = onScrollChangeCallback;
    }

    /**
     * A capture request goes to the host's camera path. Otherwise the host gets the MIME list and
     * the multiple flag. Without a wvInterface nothing is shown, and the stored callback stays
     * pending.
     */
    public void showOptions(Boolean isCaptureEnabled, String[] mimeTypes, boolean isMultiple){
        if(wvInterface != null){
            if(isCaptureEnabled){
                wvInterface.onShowCamera();
            }else{
                wvInterface.onShowOptions(mimeTypes, isMultiple);
            }
        }
    }

    /**
     * Answering null tells the WebView that the chooser closed without a file, so the page can
     * open its file input again. Each callback is cleared so that it is never answered twice.
     */
    public void cancelOpenFileChooser(){
        if(mUploadMessage != null){
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if(mUploadCallbackAboveL != null){
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Same effect as cancelOpenFileChooser. It is the path used by the activity-result handling
     * when nothing usable came back.
     */
    public void onActivityResultCancel(){
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * A null URI counts as a cancel. Otherwise it is wrapped in a one-element array so that both
     * callback kinds share one path.
     */
    public void onActivityCallBack(Uri uri) {
        if (uri == null) {
            onActivityResultCancel();
            return;
        }
        onActivityCallBack(new Uri[]{uri});
    }


    /**
     * The multi-file callback takes priority and receives the whole array. The single-file
     * callback gets the first URI, or null for an empty array. If neither is pending, only a toast
     * is shown.
     */
    public void onActivityCallBack(Uri[] uris) {
        if (uris == null) {
            onActivityResultCancel();
            return;
        }

        // Back to web view
        if (null != mUploadCallbackAboveL) {
            mUploadCallbackAboveL.onReceiveValue(uris);
            mUploadCallbackAboveL = null;
        } else if (null != mUploadMessage) {
            if (uris.length > 0) {
                mUploadMessage.onReceiveValue(uris[0]);
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        } else {
            Toast.makeText(context, "无法获取数据", Toast.LENGTH_LONG).show();
        }
    }

    public static final int SELECT_PIC_BY_TACK_PHOTO = 100;

    /**
     * For request code 1, the result Intent is ignored and the URI the caller prepared for capture
     * is returned on RESULT_OK. For request code 2, the Intent is read. Other request codes do
     * nothing and leave any callback pending.
     */
    public void handleSelectFileResult(int requestCode, int resultCode, Intent data, Uri mCapturedImageURI) {
        if(requestCode == 1){
            if(resultCode == Activity.RESULT_OK){
                onActivityCallBack(mCapturedImageURI);
            }else{
                onActivityResultCancel();
            }
        }else if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){

                if (data != null) {
                    // A single data URI wins over ClipData. ClipData carries multi-selection: for
                    // example, three picked files give a count of 3 and a three-element array.
                    // With neither present, the upload is cancelled.
                    Uri result = data.getData();
                    ClipData clipData = data.getClipData();

                    if(result != null) {
                        onActivityCallBack(result);
                    } else if (clipData != null) {
                        Uri[] dataUris = new Uri[clipData.getItemCount()];

                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            dataUris[i] = item.getUri();
                        }

                        onActivityCallBack(dataUris);
                    } else {
                        onActivityResultCancel();
                    }
                } else {
                    onActivityResultCancel();
                }
            }else {
                onActivityResultCancel();
            }
        }
    }

    /**
     * 获取域名
     */
    private String getDomain(String url) {
        String content = url.replace("http://", "").
                replace("https://", "");
        if (content.contains("/")) {
            content = content.substring(0, content.indexOf('/'));
        }
        return content;
    }

    public interface OnTitleChangeCallback{
        void onTitleChange( String title);
    }

    /**
     * Receivers of scroll events from onScrollChanged, which passes the same four scroll values to
     * whichever method matches the position.
     */
    public interface OnScrollChangeCallback {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }


    /**
     * An inner class that reads and writes the outer view's progressBar, hasError, upload callback
     * and context fields directly.
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Passing true grants location to the asking origin, and false for retain means the
            // grant is not remembered, so the next request prompts again.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the bar is hidden, and the host's error page is hidden only if
            // nothing flagged an error since the page started. Below 100 the bar is shown and
            // updated.
            if (newProgress == 100) {
                if(!hasError){
                    if(wvInterface !=null){
                        wvInterface.hideErrorPage();
                    }
                }
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() != VISIBLE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         final ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
            // Stored before asking the host so that the later activity result, or a cancel, can
            // answer this page's request.
            mUploadCallbackAboveL = uploadMsg;
            String[] mimeTypes;
            boolean isMultiple = false;
            boolean isCaptureEnabled = false;
            List<String> acceptList = new ArrayList<>();
            if(fileChooserParams != null){
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if(acceptTypes != null && acceptTypes.length >0){
                    MimeTypeMap  mimeTypeMap = MimeTypeMap.getSingleton();
                    for (String type:acceptTypes) {
                        if (type.contains(",")) {
                            for (String t : type.split(",")) {
                                if (t.startsWith(".")) {
                                    t = mimeTypeMap.getMimeTypeFromExtension(t.toLowerCase().substring(1));
                                }
                                if (!TextUtils.isEmpty(t)) {
                                    if(t.startsWith("image/")){
                                        t = "image/*";
                                    }
                                    if (!acceptList.contains(t)) {
                                        acceptList.add(t);
                                    }
                                }
                            }
                        }else {
                            if (type.startsWith(".")) {
                                type = mimeTypeMap.getMimeTypeFromExtension(type.toLowerCase().substring(1));
                            }
                            if (!TextUtils.isEmpty(type)) {
                                if(type.startsWith("image/")){
                                    type = "image/*";
                                }
                                if (!acceptList.contains(type)) {
                                    acceptList.add(type);
                                }
                            }else{
                                acceptList.add("*/*");
                            }
                        }
                    }
                }else {
                    acceptList.add("*/*");
                }
                // Without params, the defaults remain: single selection, no capture and an empty
                // MIME list.
                isMultiple = (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
                isCaptureEnabled = fileChooserParams.isCaptureEnabled();
            }
            StringBuilder types = new StringBuilder();
            for(String s:acceptList){
                types.append(s).append(";");
            }
            if(types.length() > 0){
                types.deleteCharAt(types.length() -1);
            }
            mimeTypes = acceptList.toArray(new String[]{});
            showOptions(isCaptureEnabled, mimeTypes, isMultiple);
            // Returning true means this code owns the callback and must answer it later; returning
            // false would let the WebView cancel it.
            return true;

        }

        //兼容web调试
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Mirrors page console output to logcat under a fixed tag so that page scripts can be
            // followed while debugging.
            Log.d("wenjuan", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        /*处理alert弹出框*/
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // On a finishing activity no dialog is shown and true is returned, so the WebView
            // shows no alert of its own either.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
            }
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
            alertdialog.setTitle(R.string.tip_with_space);
            alertdialog.setMessage(message);
            alertdialog.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            // Not cancelable, so OK is the only way out and the alert is always confirmed.
            alertdialog.setCancelable(false);
            alertdialog.create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
            }
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
            alertdialog.setTitle(R.string.tip_with_space);
            alertdialog.setMessage(message);
            alertdialog.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });

            // Cancel and a back-press both answer cancel, so the page's confirm() returns false.
            // OK returns true.
            alertdialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            alertdialog.setOnCancelListener(dialog -> result.cancel());
            alertdialog.create().show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Same filter as onPageFinished: null titles and titles starting with "http" are not
            // forwarded.
            if (title != null && !title.startsWith("http") && onTitleChangeCallback != null) {
                onTitleChangeCallback.onTitleChange(title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
            }
            // The prompt layout shows the message and prefills the input with the default value.
            // OK returns the edited text to the page; cancel or a back-press answer cancel, which
            // makes the page's prompt() return null.
            final View dialogView = View.inflate(context, R.layout.dialog_prompt, null);
            ((TextView) dialogView.findViewById(R.id.prompt_message_text)).setText(message);
            ((EditText) dialogView.findViewById(R.id.prompt_input_field)).setText(defaultValue);
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(context);
            alertdialog.setTitle(R.string.tip_with_space);
            alertdialog.setView(dialogView);
            alertdialog.setOnCancelListener(dialog -> result.cancel());
            alertdialog.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String res = ((EditText) dialogView.findViewById(R.id.prompt_input_field)).getText()
                            .toString();
                    result.confirm(res);
                }
            });

            alertdialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });

            alertdialog.create().show();
            return true;
        }
    }

}
