/*
 * Keeps at most one stream alive through sCurrentCall, which execute, cancelRequest and the end of
 * a stream all change under the class lock. execute cancels the previous call, builds the new one
 * with the session token, records it and hands stream to the background pool. stream reads line by
 * line and posts each parsed event to the callback looper, while fail posts ERROR_NETWORK instead.
 * A stream that ends normally gets no callback of its own, so its end is known only from an event
 * such as done.
 */
package com.minotor.wenjuanwrap.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.network.data.AIEventData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.BufferedSource;

/**
 * Runs one streamed AI request at a time (e.g. Api.searchAI). The answer is a server-sent event
 * stream: each "data:" line holds one JSON event, parsed into AIEventData and handed to the
 * listener as it arrives; other lines (event names, comments, blank separators) are skipped, and a
 * bare JSON line is taken as an event too. A new execute or cancelRequest ends the running stream,
 * whose listener then hears nothing more.
 */
public class RequestExecutorAI {

    /**
     * Seconds allowed between reads; it replaces the 30-second read timeout of
     * ServerRequest.newClientBuilder, so a long pause in the stream does not end it.
     */
    private static final int STREAM_READ_TIMEOUT = 120;
    private static final Gson sGson = new Gson();

    private static OkHttpClient sClient;
    private static Call sCurrentCall;

    public static void execute(ServerRequest serverRequest, final AIResultListener listener) {
        final Call call;
        synchronized (RequestExecutorAI.class) {
            // Holds the same lock as cancelRequest, so the old call is canceled before the new one
            // becomes current.
            cancelRequest();
            Request.Builder builder = serverRequest.makeHttpRequest().newBuilder()
                    .header("Accept", "text/event-stream");
            // Added here rather than by JwtTokenInterceptor, which would read ahead in the stream.
            String jwtToken = Caches.getString(CacheKey.JWT_TOKEN);
            if (!TextUtils.isEmpty(jwtToken)) {
                builder.header("Authorization", "Bearer " + jwtToken);
            }
            call = client().newCall(builder.build());
            sCurrentCall = call;
        }
        AsyncTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                stream(call, listener);
            }
        });
    }

    public static synchronized void cancelRequest() {
        if (sCurrentCall != null) {
            sCurrentCall.cancel();
            sCurrentCall = null;
        }
    }

    private static void stream(final Call call, final AIResultListener listener) {
        try (okhttp3.Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                fail(call, listener);
                return;
            }
            BufferedSource source = response.body().source();
            String line;
            while ((line = source.readUtf8Line()) != null) {
                // Canceling also makes the read throw, which reaches fail, and fail stays silent
                // for a canceled call.
                if (call.isCanceled()) {
                    return;
                }
                String payload = line.trim();
                // For "data: {...}" the payload becomes "{...}"; "event: message", a blank line or
                // a non-JSON data value such as "[DONE]" then fails the "{" check.
                if (payload.startsWith("data:")) {
                    payload = payload.substring(5).trim();
                }
                if (!payload.startsWith("{")) {
                    continue;
                }
                final AIEventData data;
                try {
                    data = sGson.fromJson(payload, AIEventData.class);
                } catch (RuntimeException e) {
                    continue;
                }
                if (data == null) {
                    continue;
                }
                AsyncTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel may come after the post but before this runs, and this check
                        // drops such late events.
                        if (!call.isCanceled()) {
                            listener.onReceiveData(data);
                        }
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            fail(call, listener);
        } finally {
            synchronized (RequestExecutorAI.class) {
                // A newer execute may already have replaced sCurrentCall, so only this call's own
                // entry is cleared.
                if (sCurrentCall == call) {
                    sCurrentCall = null;
                }
            }
        }
    }

    private static void fail(final Call call, final AIResultListener listener) {
        if (call.isCanceled()) {
            return;
        }
        AsyncTaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    // Restores the fixed text in case an earlier answer left a service message on
                    // this shared constant.
                    AppError.ERROR_NETWORK.resetMsg();
                    listener.onError(AppError.ERROR_NETWORK);
                }
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = ServerRequest.newClientBuilder(MyApplication.getInstance())
                    .readTimeout(STREAM_READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
