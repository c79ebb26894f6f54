/*
 * Builds one shared OkHttp client and one Retrofit service at class load, and getInstance always
 * returns that same RetrofitService. Gson turns replies into BaseEntity types, and the RxJava2
 * adapter makes each call an Observable.
 */
package com.minotor.wenjuanwrap.network.retrofit;

import com.minotor.wenjuanwrap.network.Api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    private static final int TIMEOUT = 30;

    /**
     * Interceptors run in the order added. JwtTokenInterceptor wraps everything, CommonInterceptor
     * adds the fields and signature inside it, and logging sees the final request.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .addInterceptor(new JwtTokenInterceptor())
            .addInterceptor(new CommonInterceptor())
            .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                // Messages are dropped, so BODY level still reads the bodies but prints nothing.
                @Override
                public void log(String message) {
                }
            }).setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build();

    private static final RetrofitService retrofitService = new Retrofit.Builder()
            .baseUrl(Api.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build()
            .create(RetrofitService.class);

    public static RetrofitService getInstance() {
        return retrofitService;
    }
}
