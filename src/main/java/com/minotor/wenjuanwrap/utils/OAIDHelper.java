/*
 * Fetches the device's OAID (and logs VAID and AAID) through MdidSdkHelper and passes the OAID to
 * an AppIdsUpdater. The public getDeviceIds picks a certificate PEM, preferring a copy in the
 * files directory over the bundled asset, then initializes the SDK with this object as the
 * listener. If the SDK rejects the certificate on that first pass, downloadPem fetches a new one
 * with OkHttp, writes it to disk and retries getDeviceIds once with isFistTime false. Failure
 * codes and failed downloads end in onSupport with a locally built IdSupplierImpl, and onSupport
 * also stores the support flags that the getters return.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.minotor.wenjuanwrap.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OAIDHelper implements IIdentifierListener {
    public static final String TAG = "OAIDHelper";
    public static final String ASSET_FILE_NAME_CERT = "com.minotor.wenjuanwrap.cert.pem";
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Set once InitCert succeeds and never reset, so later passes skip InitCert; a downloaded PEM
     * only takes effect when the earlier InitCert failed.
     */
    private boolean isCertInit = false;
    private boolean isSupported = false;//设备是否支持OAID获取
    private boolean isLimited = false;//是否允许获取OAID
    private boolean isSupportRequestOAIDPermission = false;//是否支持直接获取OAID
    public boolean isSDKLogOn = true;//SDK日志

    public OAIDHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing or empty files-directory copy falls
     * back to the bundled asset of the same name.
     */
    public void getDeviceIds(Context context) {
        String pem = loadPemFromFile(context, ASSET_FILE_NAME_CERT);
        pem = TextUtils.isEmpty(pem) ? loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT) : pem;
        getDeviceIds(context, pem, true);
    }

    /**
     * isFistTime is true only from the public entry and false from the download retry; it stops a
     * second download and sends the "oaid_failed" event instead, which prevents a download loop.
     */
    private void getDeviceIds(Context context, String pem, boolean isFistTime) {
        if (!isCertInit) {
            try {
                // Errors from the SDK are caught and printed, so a failure just leaves isCertInit
                // false and the flow goes on.
                isCertInit = MdidSdkHelper.InitCert(context, pem);
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }
        if (isFistTime) {
            try {
                MdidSdkHelper.setGlobalTimeout(5000L);
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        // If InitSdk throws, errCode stays 0 and ends in the unknown-code branch, which reports the
        // empty supplier.
        int errCode = 0;
        try {
            // Passing this as the listener lets the SDK call onSupport itself, which is how the
            // async and sync-ok codes below deliver their result.
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, true, false, false, this);
        } catch (Error error) {
            error.printStackTrace();
        }
        // Built fresh on each pass and handed to onSupport in the failure branches, or to
        // downloadPem for its own failure paths.
        IdSupplierImpl iIdentifierListener = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            // No callback happens here yet; the updater hears back only after the download
            // finishes or fails.
            if (isFistTime) {
                //在线更新cert
                downloadPem(context, iIdentifierListener, ASSET_FILE_NAME_CERT);
            } else {
                MobclickAgent.onEvent(context, "oaid_failed");
                onSupport(iIdentifierListener);
            }
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(iIdentifierListener);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(iIdentifierListener);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(iIdentifierListener);
        } else if (errCode == 1008614) {
            // Neither this code nor the sync-ok code calls onSupport here; the result must come
            // through the listener given to InitSdk.
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(iIdentifierListener);
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            // Unknown codes, including 0 after InitSdk threw, report the empty supplier.
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
            onSupport(iIdentifierListener);
        }
    }

    /**
     * 异步调用回调接口，结果由此方法返回
     */
    @Override
    public void onSupport(IdSupplier _supplier) {
        // Both early returns happen before the flags are written, so the getters keep their
        // previous values.
        if (_supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        //_supplier.xxxx()获取所需要的值
        isSupported = _supplier.isSupported();
        isLimited = _supplier.isLimited();
        isSupportRequestOAIDPermission = _supplier.isSupportRequestOAIDPermission();
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        String idsStr = "support: " + (isSupported ? "true" : "false") + "\n"
                + "limit: " + (isLimited ? "true" : "false") + "\n";
        String idsInfo = idsStr + "OAID: " + oaid + "\nVAID: " + vaid + "\nAAID: " + aaid + "\n";
        Log.d(TAG, "onSupport: ids: \n" + idsInfo);
        // Only the OAID is forwarded; VAID and AAID appear only in the debug log.
        appIdsUpdater.onIdsValid(oaid);
    }

    /**
     * 设备是否支持OAID获取
     * @return
     */
    public boolean isSupported() {
        return isSupported;
    }

    /**
     * 是否允许获取OAID
     * @return
     */
    public boolean isLimited() {
        return isLimited;
    }

    /**
     * 是否支持直接获取OAID
     * @return
     */
    public boolean isSupportRequestOAIDPermission() {
        return isSupportRequestOAIDPermission;
    }


    /**
     * Each line gets a trailing '\n', so the result ends with a newline; any IOException, such as
     * a missing asset, yields "".
     */
    public static String loadPemFromAssetFile(Context ct, String assetsFileName) {
        try (InputStream is = ct.getAssets().open(assetsFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public static String loadPemFromFile(Context ct, String fileName) {
        // Reads the copy stored under getFilesDir(), where the download writes the certificate.
        String certPath = ct.getFilesDir() + File.separator + fileName;
        return (FileUtils.readFile(certPath, true));
    }

    /**
     * Runs on OkHttp's callback thread. On a network failure nothing is retried and appIdsUpdater
     * gets the empty supplier.
     */
    public void downloadPem(final Context context, final IdSupplier _supplier, final String filename) {
        // The address is a fixed base with the file name appended.
        String certUrl = "https://downloads.example/app/android/release/" + filename;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(certUrl)
                .build();
        // enqueue is asynchronous, so getDeviceIds returns before the download ends.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.d(TAG, "获取证书服务器返回错误");
                onSupport(_supplier);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    boolean res = writeResponseBodyToDisk(filename, response.body());
                    if (res) {
                        // The only caller passes ASSET_FILE_NAME_CERT as filename, so this reads
                        // back the file just written.
                        String certFilePath = loadPemFromFile(context, ASSET_FILE_NAME_CERT);
                        // Passing false means a second certificate rejection reports failure
                        // instead of downloading again.
                        getDeviceIds(context, certFilePath, false);
                        Log.d(TAG, "证书保存成功");
                    } else {
                        Log.d(TAG, "证书保存失败");
                        onSupport(_supplier);
                    }
                } else {
                    Log.d(TAG, "获取证书服务器返回错误");
                    response.close();
                    onSupport(_supplier);
                }
            }
        });
    }

    // 将访问到的响应写入到磁盘
    private boolean writeResponseBodyToDisk(String filename, ResponseBody body) {
        // Copies the body in 4096-byte chunks until read returns -1, overwriting any earlier file;
        // an IOException while closing in finally reaches the outer catch and turns the result
        // into false.
        try {
            File outputFile = new File(MyApplication.getInstance().getFilesDir(), filename);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * May be called on the thread that runs getDeviceIds, on the OkHttp callback thread, or from
     * the SDK listener.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }
}
