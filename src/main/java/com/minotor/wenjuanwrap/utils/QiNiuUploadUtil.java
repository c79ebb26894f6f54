/*
 * Uploads an image file in two steps and reports the resulting URLs. uploadImageFile first asks
 * the backend for an upload token through Api.getQnUpload(), wrapped in a LifefulResponse bound to
 * the given Lifeful. Once the token arrives, sdkUpload sends the file with the Qiniu UploadManager
 * under a key built from a timestamp. Both steps report through the single uploadCallback field,
 * so the callback given to the latest uploadImageFile call receives the results. Errors are posted
 * to the main thread with AsyncRun.runInMain, while success is invoked directly from the
 * completion handler.
 */
package com.minotor.wenjuanwrap.utils;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.QnTokenResponseData;
import com.minotor.wenjuanwrap.network.lifeful.Lifeful;
import com.minotor.wenjuanwrap.network.lifeful.LifefulResponse;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.AsyncRun;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuUploadUtil {
    public static final String ERR_GET_TOKEN = "token获取失败";
    public static final String ERR_JSON = "解析异常";
    public static final String ERR_QINIU_HTTP = "上传异常";

    /**
     * Image-processing query appended to the uploaded file's URL to build the second, cropped URL
     * passed to onSuccess.
     */
    public static final String DEFAULT_CROP = "?imageMogr2/thumbnail/!300x300r/gravity/Center/crop/300x300/quality/90|imageslim";

    /**
     * 上传后文件访问地址的前缀
     */
    public static String URL = "https://static.wenjuan.pub/";

    /**
     * Shared by the token error path and the upload completion handler, and overwritten on each
     * uploadImageFile call.
     */
    private UploadCallback uploadCallback;
    /**
     * Created lazily on the first upload and reused afterwards, so only the Configuration built on
     * that first call takes effect.
     */
    private UploadManager uploadManager;


    public void uploadImageFile(final File file, Lifeful lifeful, final UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
        Api.getQnUpload().execute(new LifefulResponse<QnTokenResponseData>(QnTokenResponseData.class,new Response<QnTokenResponseData>(QnTokenResponseData.class){

            @Override
            public void onSucceed(QnTokenResponseData o) {
                // The upload only starts after the token request has succeeded; the token is read
                // through getData().getUptoken().
                sdkUpload(o.getData().getUptoken(),file);
            }

            @Override
            public void onError(AppError error) {
                if(QiNiuUploadUtil.this.uploadCallback!=null){
                    QiNiuUploadUtil.this.uploadCallback.onErr(ERR_GET_TOKEN);
                }
            }
        },lifeful));
    }

    private void sdkUpload(String token,File file){
        // One timestamp drives both the folder part of the key and the hashed file name, so a key
        // looks like 123/<md5 of img_123>.jpg.
        long creatTimeLong=System.currentTimeMillis();

        Configuration config = new Configuration.Builder().connectTimeout(10).responseTimeout(60).build();
        if (uploadManager == null) {
            uploadManager = new UploadManager(config,3);
        }
        UploadOptions options = new UploadOptions(null, null, true, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
            }
        }, null);
        String key = file.getName();
        String extension = "";
        if (!TextUtils.isEmpty(key)) {
            // Takes everything from the last dot, dot included: photo.jpg gives .jpg and a.tar.gz
            // gives .gz. A name with no dot gives no extension.
            int dot = key.lastIndexOf(".");
            if ((dot >= 0)) {
                extension = key.substring(dot, key.length());
            }
        }
        String name = "img_" + creatTimeLong;
        String md5 = MD5Util.getMD5String(name);
        key = creatTimeLong + "/" + md5 + extension;
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                if (responseInfo.isOK()) {
                    try {
                        // The public URL is built from the key echoed back by the server, not from
                        // the local key. A response without key or hash falls into the
                        // JSONException branch.
                        String key = jsonObject.getString("key");
                        String hash = jsonObject.getString("hash");
                        if (uploadCallback != null) {
                            uploadCallback.onSuccess(URL + key, URL + key + DEFAULT_CROP);
                        }
                    } catch (JSONException e) {
                        if (uploadCallback != null) {
                            AsyncRun.runInMain(new Runnable() {
                                @Override
                                public void run() {
                                    uploadCallback.onErr(ERR_JSON);
                                }
                            });
                        }
                    }
                } else {
                    if(uploadCallback!=null){
                        AsyncRun.runInMain(new Runnable() {
                            @Override
                            public void run() {
                                uploadCallback.onErr(ERR_QINIU_HTTP);
                            }
                        });
                    }
                }
            }
        }, options);
    }


    /**
     * Receives either two URLs (the plain file URL and the same URL with DEFAULT_CROP appended) or
     * one of the ERR_ constants.
     */
    public interface UploadCallback{
        void onSuccess(String imgUrl,String croppedUrl);

        void onErr(String errmsg);
    }
}
