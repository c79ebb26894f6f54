/*
 * OkHttp interceptor that attaches the cached JWT as a bearer header. When the reply's err_code is
 * one of the four token errors, it fetches a new token with the refresh token and sends the
 * request once more. The reply body is only peeked, so the original response stays readable if no
 * retry happens. getNewToken runs its own request on a separate client and stores both new tokens
 * in Caches for later requests.
 */
package com.minotor.wenjuanwrap.network.retrofit;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import java.io.IOException;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JwtTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String jwtToken = Caches.getString(CacheKey.JWT_TOKEN);

        // With no cached token, the request goes out without an Authorization header.
        if (!TextUtils.isEmpty(jwtToken)) {
            builder.addHeader("Authorization", "Bearer " + jwtToken);
        }

        // Asks the server for an uncompressed reply body.
        builder.addHeader("Accept-Encoding", "identity");
        Request updatedRequest = builder.build();
        Response response = chain.proceed(updatedRequest);

        // 检查响应是否需要重新获取 Token
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            long contentLength = responseBody.contentLength();
            // peekBody copies at most this many bytes without consuming the body. An unknown
            // length (-1) or 0 uses 102400 bytes; a longer body is cut, and if the cut text is not
            // valid JSON the catch below returns the original response.
            long originalSize = (contentLength <= 0) ? 1024 * 100 : contentLength;
            String responseBodyString = response.peekBody(originalSize).string();

            try {
                // optInt gives 0 when err_code is missing, which matches none of the token codes.
                int errCode = new JSONObject(responseBodyString).optInt("err_code");
                if (errCode == AppError.JWT_OUT_OF_TIME_ERR.getCode()
                        || errCode == AppError.JWT_MID_ERR.getCode()
                        || errCode == AppError.JWT_ANALYSIS_ERR.getCode()
                        || errCode == AppError.JWT_GET_ERR.getCode()) {
                    // A null or empty new token skips the retry and returns the original error
                    // reply.
                    String newToken = getNewToken();
                    if (!TextUtils.isEmpty(newToken)) {
                        // 使用新的 Token 重新发起请求
                        Request newRequest = chain.request().newBuilder()
                                .addHeader("Authorization", "Bearer " + newToken)
                                .build();
                        // The first response is closed before the retry so its connection is
                        // released. The retried request passes again through the interceptors
                        // after this one, which sign it anew.
                        response.close();
                        return chain.proceed(newRequest);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Posts an empty form to the refresh path, with the cached refresh token as the bearer, on a
     * new OkHttpClient that has none of the app's interceptors, so no common fields or signature
     * are added. It throws IOException on network failure and returns null when the reply lacks
     * data.token or data.refresh_token.
     */
    public static String getNewToken() throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = FormBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
        Request request = new Request.Builder()
                .url(Api.BASE_URL + Api.PATH_REFRESH_TOKEN)
                .addHeader("Authorization", "Bearer " + Caches.getString(CacheKey.JWT_REFRESH_TOKEN))
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();
        // A null body makes requireNonNull throw a NullPointerException, which intercept does not
        // catch.
        String responseBody = Objects.requireNonNull(response.body()).string();

        try {
            JSONObject json = new JSONObject(responseBody);
            JSONObject dataObject = json.getJSONObject("data");
            String newToken = dataObject.getString("token");
            // 更新缓存中的 Token
            Caches.put(CacheKey.JWT_TOKEN, newToken);
            // The new token is already cached before this line, so a reply without refresh_token
            // leaves the new token stored while the method returns null.
            Caches.put(CacheKey.JWT_REFRESH_TOKEN, dataObject.getString(("refresh_token")));
            return newToken;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
