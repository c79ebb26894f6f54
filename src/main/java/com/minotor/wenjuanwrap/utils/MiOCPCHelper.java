/*
 * Reports an app conversion event to a remote endpoint over HTTP GET. report builds a parameter
 * string from device identifiers and the current time, signs it with an MD5 of signKey plus the
 * encoded string, XORs the parameters and signature with encryptKey, Base64-encodes the result,
 * and sends it with the app and customer ids. The request runs asynchronously through OkHttp.
 * Every outcome goes to reportCallback, which sends a track event and then calls the caller's
 * callback.
 */
package com.minotor.wenjuanwrap.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;

import com.minotor.track.MTrack;
import com.minotor.wenjuanwrap.MyApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MiOCPCHelper {
    // 小米apk对接商的服务器域名
    private static final String HOST = "https://trail.e.mi.com";
    /**
     * Reports go to this path. PATH_TEST is defined but not used by any method here.
     */
    private static final String PATH = "/global/log";
    private static final String PATH_TEST = "/global/test";

    // 小米提供的私钥信息
    private static final long appId = 0L;
    private static final String encryptKey = "YOUR_ENCRYPT_KEY";
    private static final String signKey = "YOUR_SIGN_KEY";
    private static final int customerId = 0;

    /**
     * The conversion type passed to report for activation events.
     */
    public static String CONV_TYPE_ACTIVE = "APP_ACTIVE";

    /**
     * onResult gets true and a null message on success. On failure it gets an exception message or
     * the response body.
     */
    public interface MiOcpcCallBack {
        void onResult(boolean success, String msg);
    }

    /**
     * Exceptions thrown while the query is built, including the RuntimeException from getKvParams,
     * are caught here and reported as a failure.
     */
    public static void report(String convType, MiOcpcCallBack callBack) {
        try {
            // 填充KV参数
            String kvParams = getKvParams();
            // 加签规则:sign = md5(signKey & kv[i])
            String sign = getMd5Digest(signKey + "&" + URLEncoder.encode(kvParams, "UTF-8"));
            // 加密规则: B64(xor(kv[i]+"&sign="+sign, encryptKey))
            String info = kvParams + "&sign=" + sign;
            // The signature is added to the parameters before the whole string is XOR-encrypted,
            // so it travels only inside info.
            info = encrypt(info, encryptKey);
            // Each query value is URL-encoded, including the Base64 output, whose '+', '/' and
            // line breaks would otherwise break the URL.
            String url = HOST + PATH +
                    "?appId=" + URLEncoder.encode(String.valueOf(appId), "UTF-8")
                    + "&info=" + URLEncoder.encode(info, "UTF-8")
                    + "&conv_type=" + URLEncoder.encode(convType, "UTF-8")
                    + "&customer_id=" + URLEncoder.encode(String.valueOf(customerId), "UTF-8");
            requestReport(url, callBack);
        }catch (Exception e){
            e.printStackTrace();
            reportCallback(callBack,false,e.getMessage());
        }
    }



    /**
     * The entries are built in the order imei, oaid, conv_time, client_ip, ua, and any empty
     * identifier is left out. conv_time is always present, so the result is never empty.
     */
    private static String getKvParams() {
        try {
            List<String> params = new ArrayList<>();
            Context context = MyApplication.getInstance().getApplicationContext();
            String imei = DidUtil.getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                // The IMEI is sent only as its MD5 hex digest.
                params.add("imei=" + URLEncoder.encode(getMd5Digest(imei), "UTF-8"));
            }
            String oaid = Caches.getString(CacheKey.OAID);
            if (!TextUtils.isEmpty(oaid)) {
                params.add("oaid=" + URLEncoder.encode(oaid, "UTF-8"));
            }
            params.add("conv_time=" + URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "UTF-8"));
            String ip = DidUtil.getIPAddress(context);
            if (!TextUtils.isEmpty(ip)) {
                params.add("client_ip=" + URLEncoder.encode(ip, "UTF-8"));
            }
            String userAgent = WebSettings.getDefaultUserAgent(context);
            if (!TextUtils.isEmpty(userAgent)) {
                params.add("ua=" + URLEncoder.encode(userAgent, "UTF-8"));
            }
            // Each value is already URL-encoded, so the '&' and '=' separators stay unambiguous.
            return String.join("&", params);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this rethrow only turns the checked exception into an
            // unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * key与待加密字符串异或后，转换为Base64
     *
     * @param string
     * @param key
     * @return
     */
    public static String encrypt(String string, String key) {
        // An empty string or key, or any exception, makes the method return null.
        try {
            if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(key)) {
                char[] chars = string.toCharArray();
                char[] keyChars = key.toCharArray();
                byte[] resultBytes = new byte[chars.length];
                for (int i = 0; i < chars.length; i++) {
                    // Each char is XORed with the key char at the same position modulo the key
                    // length, and only the low 8 bits are kept. With a 3-char key, index 4 uses
                    // keyChars[1].
                    resultBytes[i] = (byte) ((chars[i] ^ keyChars[i % keyChars.length]) & 0xFF);
                }
                // Base64.DEFAULT adds line terminators to the output.
                return Base64.encodeToString(resultBytes, Base64.DEFAULT);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Md5摘要
     *
     * @param string
     * @return
     */
    public static String getMd5Digest(String string) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(string.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as unsigned, and %032x pads with zeros to 32 hex
            // digits, so a digest starting with 0x0a keeps its leading "0".
            return String.format("%1$032x", new BigInteger(1, instance.digest()));
        } catch (Exception e) {
            // On failure the digest is an empty string, not null.
            return "";
        }
    }

    /**
     * 请求上报
     *
     * @param url
     */
    private static void requestReport(String url, MiOcpcCallBack callBack) {
        // A new client is created for each report.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url).build();
        Call call = client.newCall(request);
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread, so onResult
        // is not called on the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                reportCallback(callBack, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                // Success needs both an HTTP success status and a JSON body whose "success" field
                // is true. A missing field or a non-JSON body throws JSONException and falls
                // through to failure.
                if (response.isSuccessful()) {
                    body = response.body().string();
                    Log.d("DHYTEST","小米上报结果"+body);
                    try {
                        JSONObject obj = new JSONObject(body);
                        if (obj.getBoolean("success")) {
                            reportCallback(callBack, true, null);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    body = response.body().string();
                }
                // Every path that does not return early reports failure with the raw body as the
                // message.
                reportCallback(callBack, false, body);
            }
        });

    }

    /**
     * Records a "xiaomi_ocpc" or "xiaomi_ocpc_fail" event, with the message included only on
     * failure, before the caller's callback is run.
     */
    private static void reportCallback(MiOcpcCallBack callBack, boolean success, String msg) {
        HashMap<String, Object> map = new HashMap<>();
        // The parameters are built again here, so the logged conv_time is the time of the
        // callback, not of the request.
        map.put("query", getKvParams());
        if (success) {
            MTrack.getInstance().track("xiaomi_ocpc", map);
        } else {
            map.put("message", msg);
            MTrack.getInstance().track("xiaomi_ocpc_fail", map);
        }
        // A null callback is allowed, and then only the track event is sent.
        if (callBack != null) callBack.onResult(success,msg);
    }
}
