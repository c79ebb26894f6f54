/*
 * OkHttp interceptor that adds four common fields (appkey, web_site, timestamp, app_version) and
 * an MD5 signature to each request, plus fixed Accept, Accept-Language and User-Agent headers.
 * Where the fields go depends on the request. Form POST bodies get them appended as form pairs,
 * other POST bodies get them merged into the JSON object, multipart bodies are left as they are,
 * and non-POST requests get them as query parameters. sign builds the signature from the body's
 * fields plus the common ones, and bodyToString reads bodies as text for both.
 */
package com.minotor.wenjuanwrap.network.retrofit;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.utils.MD5Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

class CommonInterceptor implements Interceptor {

    private static final String KEY_SIGNATURE = "signature";

    private static final String APP_KEY = "appkey";
    private static final String WEB_SITE = "web_site";
    private static final String TIMESTAMP = "timestamp";
    private static final String APP_VERSION = "app_version";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        Request.Builder builder;

        // Read once so that the timestamp sent and the one fed into sign are the same value;
        // reading the clock twice could make them differ, and the signature would not match.
        String timestamp = String.valueOf(System.currentTimeMillis());

        if ("POST".equals(method)) {
            builder = request.newBuilder();

            RequestBody body = request.body();
            if (body instanceof FormBody){

                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add(APP_KEY, "YOUR_APP_KEY");
                formBuilder.add(WEB_SITE, "Android");
                formBuilder.add(TIMESTAMP, timestamp);
                formBuilder.add(APP_VERSION, String.valueOf(118));
                // The signature is computed from the original body's fields before the common
                // pairs are merged in. sign adds the common values itself, so the signed set
                // equals what is sent, minus the signature.
                formBuilder.add(KEY_SIGNATURE,sign(body, timestamp));

                builder = request.newBuilder();
                FormBody fb = formBuilder.build();
                // The result is the original encoded body text followed by the new pairs. For
                // example, "a=1" becomes
                // "a=1&appkey=…&web_site=Android&timestamp=…&app_version=118&signature=…", and an
                // empty original body gets no leading "&".
                String body1 = bodyToString(request.body());

                StringBuilder body2 = new StringBuilder();
                body2.append(body1);
                if (body1.length()>0){
                    body2.append("&");
                }
                body2.append(bodyToString(fb));


                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                        body2.toString()));

            }else if (body instanceof MultipartBody){
                // Multipart bodies pass through unchanged, with no common fields and no signature.
                builder = request.newBuilder();
            }else {
                MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
                if (body != null){
                    // The body's own content type replaces the JSON default.
                    mediaType = body.contentType();

                    String param = bodyToString(request.body());
                    if (!TextUtils.isEmpty(param)){
                        // If the text is not a JSON object, the exception is ignored and param
                        // keeps the original text, so the body is posted again without common
                        // fields.
                        try {
                            JSONObject jsonObject = new JSONObject(param);
                            jsonObject.put(APP_KEY,"YOUR_APP_KEY");
                            jsonObject.put(WEB_SITE,"Android");
                            jsonObject.put(TIMESTAMP,timestamp);
                            jsonObject.put(APP_VERSION,118);
                            jsonObject.put(KEY_SIGNATURE,sign(request.body(),timestamp));
                            param = jsonObject.toString();

                        }catch (JSONException e){
                        }
                    }

                    builder.post(RequestBody.create(mediaType,param));
                }else {
                    // A POST without a body is sent unchanged, apart from the headers added below.
                    builder = request.newBuilder();
                }


            }
        } else {
            // For a request without a body, such as a GET, sign sees an empty body, so the
            // signature covers only the four common values. Query parameters already on the URL
            // are not passed to sign.
            HttpUrl.Builder urlBuilder = request.url().newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host())
                    .addQueryParameter(APP_KEY, "YOUR_APP_KEY")
                    .addQueryParameter(WEB_SITE, "Android")
                    .addQueryParameter(TIMESTAMP, timestamp)
                    .addQueryParameter(APP_VERSION, String.valueOf(118))
                    .addQueryParameter(KEY_SIGNATURE, sign(request.body(), timestamp));

            // Keeps the original method and body and swaps in the extended URL.
            builder = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(urlBuilder.build());
        }


        // These headers are added on every path, including multipart.
        Request newRequest = builder
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", "zh")
                .addHeader("User-Agent", "WenjuanApp_Android_3.2.1")
                .build();

        return chain.proceed(newRequest);
    }

    /**
     * Returns the MD5 of the field values joined in key order, followed by the sign secret. It
     * returns an empty string if the body cannot be read as a JSON object.
     */
    private  String sign(RequestBody body,String timestamp){
        JSONObject signBody = null;
        String param = bodyToString(body);
        try {
            if (body instanceof FormBody){
                FormBody formBody = (FormBody) body;
                signBody = new JSONObject();
                for (int j = 0; j < formBody.size(); j++) {
                    // Duplicate form names collapse to the last value, because put overwrites.
                    signBody.put(formBody.name(j), formBody.value(j));
                }
            }else if (TextUtils.isEmpty(param)){
                signBody = new JSONObject();
            }else {
                // Non-object JSON, such as an array, throws here and leads to the empty-string
                // return.
                signBody = new JSONObject(param);
            }

            signBody.put(APP_KEY,"YOUR_APP_KEY");
            signBody.put(WEB_SITE,"Android");
            signBody.put(TIMESTAMP,timestamp);
            signBody.put(APP_VERSION,118);

            // The keys are copied into an array because JSONObject returns them in no defined
            // order, and the signature needs a fixed one.
            Iterator<String> iterator = signBody.keys();
            int i = 0;
            int length = signBody.length();
            String[] paMa = new String[length];

            while (iterator.hasNext()) {
                String key = iterator.next();
                paMa[i] = key;
                i++;
            }

            // 按键名排序后拼接各值，再加上密钥做 MD5
            Arrays.sort(paMa);
            // Keys sort in String order. For example, the fields a=1 and b=2 give the keys a,
            // app_version, appkey, b, timestamp, web_site ('_' sorts before 'k'). The joined text
            // is then 1, 118, the appkey value, 2, the timestamp, then Android.
            StringBuilder sb = new StringBuilder();
            for (i = 0; i < length; i++) {
                sb.append(signBody.get(paMa[i]));
            }
            sb.append("YOUR_SIGN_SECRET");

            return MD5Util.getMD5String(sb.toString());


        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null body reads as an empty string; an IOException yields a fixed error text instead of an
     * exception.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
