package com.minotor.wenjuanwrap.network;

import android.content.Context;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.retrofit.JwtTokenInterceptor;
import com.minotor.wenjuanwrap.utils.MD5Util;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One call to the service, built by Api: a full URL, "GET" or "POST", and its fields in the order
 * they were added.
 * <ul>
 * <li>GET sends every field in the query string.</li>
 * <li>POST sends a form (application/x-www-form-urlencoded) by default. Built with isMultipart it
 * sends one JSON object instead, so maps and objects keep their structure and numbers and booleans
 * their type. With setPostMultiPartFormData(true), or when a field is a File, it sends
 * multipart/form-data with each File as a file part.</li>
 * </ul>
 * In a query string or form, a map, list or other object travels as its JSON text, and null as "".
 * Every request also carries "signature": the MD5 of the field values in key order followed by the
 * signing secret, as the Retrofit client signs (retrofit/CommonInterceptor).
 * <p>
 * execute() sends it with OkHttp off the calling thread, with the stored cookies and the cached JWT
 * (retrofit/JwtTokenInterceptor, which also renews an expired token once), parses the JSON answer
 * into the Response's type and calls the Response on the main looper.
 */
public class ServerRequest {

    private static final String KEY_SIGNATURE = "signature";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final int TIMEOUT = 30;

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=UTF-8");
    private static final Gson sGson = new Gson();
    private static final Gson sBodyGson = new GsonBuilder().serializeNulls().create();

    private static OkHttpClient sClient;
    private static CookieJar sCookieJar;

    private final String mPath;
    private final String mHttpActionType;
    private final boolean mIsMultipart;
    private boolean mPostMultiPartFormData;
    private final LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();

    public ServerRequest(String path, String httpActionType) {
        this(path, httpActionType, false);
    }

    public ServerRequest(String path, String httpActionType, Boolean isMultipart) {
        mPath = path;
        mHttpActionType = httpActionType;
        mIsMultipart = isMultipart != null && isMultipart;
    }

    /**
     * Adds a field; a later value for the same key replaces the earlier one.
     */
    public void addDataKeyParam(String key, Object value) {
        mParams.put(key, value);
    }

    public void addDataKeyParams(Map<String, ?> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public void setPostMultiPartFormData(boolean postMultiPartFormData) {
        mPostMultiPartFormData = postMultiPartFormData;
    }

    /**
     * The HTTP request this stands for, without the session headers that the client adds.
     */
    public Request makeHttpRequest() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>(mParams);
        params.put(KEY_SIGNATURE, sign(params));

        Request.Builder builder = new Request.Builder()
                .header("Accept", "application/json")
                .header("Accept-Language", "zh")
                .header("User-Agent", "WenjuanApp_Android_3.2.1");

        if (!"POST".equalsIgnoreCase(mHttpActionType)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(mPath).newBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!(entry.getValue() instanceof File)) {
                    urlBuilder.addQueryParameter(entry.getKey(), asText(entry.getValue()));
                }
            }
            return builder.url(urlBuilder.build()).method(mHttpActionType == null ? "GET" : mHttpActionType.toUpperCase(), null).build();
        }

        RequestBody body;
        if (mPostMultiPartFormData || hasFile(params)) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
                } else {
                    multipart.addFormDataPart(entry.getKey(), asText(value));
                }
            }
            body = multipart.build();
        } else if (mIsMultipart) {
            body = RequestBody.create(MEDIA_TYPE_JSON, sBodyGson.toJson(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), asText(entry.getValue()));
            }
            body = form.build();
        }
        return builder.url(mPath).post(body).build();
    }

    /**
     * Sends the request and reports the answer to response on the main looper.
     */
    public <T extends ResponseData> void execute(final Response<T> response) {
        final OkHttpClient client = client(MyApplication.getInstance());
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Outcome<T> outcome = send(client, response);
                AsyncTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(outcome, response);
                    }
                });
            }
        });
    }

    private static final class Outcome<T> {
        T data;
        boolean withData;
        AppError failure;
    }

    private <T extends ResponseData> Outcome<T> send(OkHttpClient client, Response<T> response) {
        Outcome<T> outcome = new Outcome<>();
        okhttp3.Response httpResponse = null;
        try {
            httpResponse = client.newCall(makeHttpRequest()).execute();
            String text = httpResponse.body() == null ? "" : httpResponse.body().string();
            JsonElement json = null;
            try {
                json = JsonParser.parseString(text);
            } catch (RuntimeException ignored) {
            }
            if (json == null || !json.isJsonObject()) {
                outcome.failure = httpResponse.isSuccessful() ? AppError.ERROR_DEFAULT : AppError.ERROR_NETWORK;
                return outcome;
            }
            T data = sGson.fromJson(json, response.getType());
            if (data == null) {
                outcome.failure = AppError.ERROR_DEFAULT;
            } else if (!data.isError() && !httpResponse.isSuccessful()) {
                outcome.failure = AppError.ERROR_NETWORK;
            } else {
                outcome.data = data;
                outcome.withData = data.isError() && carriesData(json.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            // the answer did not fit the Response's type
            outcome.failure = AppError.ERROR_DEFAULT;
        } catch (Exception e) {
            outcome.failure = AppError.ERROR_NETWORK;
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
        return outcome;
    }

    private static <T extends ResponseData> void deliver(Outcome<T> outcome, Response<T> response) {
        if (outcome.failure != null) {
            outcome.failure.resetMsg();
            response.onError(outcome.failure);
        } else if (!outcome.data.isError()) {
            response.onSucceed(outcome.data);
        } else if (outcome.withData) {
            response.onErrorWithData(outcome.data);
        } else {
            response.onError(errorOf(outcome.data));
        }
    }

    /**
     * The AppError of an error answer, with the fixed messages put back first so the answer's own
     * err_msg (or the fixed text) is what it carries.
     */
    static AppError errorOf(ResponseData data) {
        if (data == null) {
            AppError.ERROR_DEFAULT.resetMsg();
            return AppError.ERROR_DEFAULT;
        }
        for (AppError value : AppError.values()) {
            if (value.getCode() == data.getRawErrorCode()) {
                value.resetMsg();
            }
        }
        AppError.ERROR_DEFAULT.resetMsg();
        return data.getError();
    }

    private static boolean carriesData(JsonObject json) {
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            String key = entry.getKey();
            if ("status".equals(key) || "status_code".equals(key) || "err_code".equals(key) || "err_msg".equals(key)) {
                continue;
            }
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                continue;
            }
            if (value.isJsonObject() && value.getAsJsonObject().size() == 0) {
                continue;
            }
            if (value.isJsonArray() && value.getAsJsonArray().size() == 0) {
                continue;
            }
            if (value.isJsonPrimitive() && value.getAsString().isEmpty()) {
                continue;
            }
            return true;
        }
        return false;
    }

    private static boolean hasFile(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private static String asText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            return String.valueOf(value);
        }
        // org.json values (e.g. the vote settings) are sent as their own JSON text.
        if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            return value.toString();
        }
        return sGson.toJson(value);
    }

    private static String sign(Map<String, Object> params) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!(entry.getValue() instanceof File)) {
                keys.add(entry.getKey());
            }
        }
        String[] sorted = keys.toArray(new String[0]);
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String key : sorted) {
            sb.append(asText(params.get(key)));
        }
        sb.append(SIGN_SECRET);
        return MD5Util.getMD5String(sb.toString());
    }

    /**
     * A client builder with the app's cookie jar and timeouts, shared by the streamed AI request.
     */
    static synchronized OkHttpClient.Builder newClientBuilder(Context context) {
        if (sCookieJar == null) {
            sCookieJar = new SessionCookieJar(PersistentCookieStore.getInstance(context));
        }
        return new OkHttpClient.Builder()
                .cookieJar(sCookieJar)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS);
    }

    private static synchronized OkHttpClient client(Context context) {
        if (sClient == null) {
            sClient = newClientBuilder(context).addInterceptor(new JwtTokenInterceptor()).build();
        }
        return sClient;
    }

    /**
     * Keeps cookies in PersistentCookieStore and copies the ones the service sets into the WebView's
     * CookieManager, so pages opened afterwards share the session.
     */
    private static final class SessionCookieJar implements CookieJar {
        private final PersistentCookieStore mStore;

        SessionCookieJar(PersistentCookieStore store) {
            mStore = store;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            final String target = url.toString();
            final List<String> values = new ArrayList<>();
            for (Cookie cookie : cookies) {
                mStore.add(url, cookie);
                values.add(cookie.toString());
            }
            AsyncTaskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CookieManager cookieManager = CookieManager.getInstance();
                        for (String value : values) {
                            cookieManager.setCookie(target, value);
                        }
                        cookieManager.flush();
                    } catch (Throwable ignored) {
                        // no WebView on this device
                    }
                }
            });
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return mStore.get(url);
        }
    }
}
