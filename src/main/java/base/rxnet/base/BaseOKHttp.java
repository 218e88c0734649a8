/*
 * Builds OkHttp clients with 60-second read, write and connect timeouts, creating a new client on
 * every call. The parameterized variant adds a RequestInterceptor for the given map ahead of a
 * logging interceptor, so the log shows the rewritten request at basic level. The no-argument
 * variant adds no interceptors.
 */
package base.rxnet.base;

import android.content.Context;
import android.util.Log;

import base.rxnet.interceptor.RequestInterceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Rxjava 封装 网络请求
 */

public class BaseOKHttp {


    /**
     * Each call builds a new client with a request interceptor for items and its own logging
     * interceptor.
     */
    public static OkHttpClient getOk(Context context, final HashMap<String,Object> items) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("RetrofitLog", "retrofitBack = " + message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor<>(items))
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
    }
    /**
     * This client skips parameter rewriting and headers, which lets RequestInterceptor fetch
     * server time through it without re-entering itself.
     */
    public static OkHttpClient getOk() {
        return new OkHttpClient.Builder()
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .connectTimeout(60000, TimeUnit.MILLISECONDS)
                .build();
    }
}
