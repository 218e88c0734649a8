/*
 * Builds Retrofit instances on a fixed base URL, with Gson parsing response bodies and RxJava 2
 * turning calls into observables. The parameterized variant uses the intercepting OkHttp client
 * for the given parameter map. The no-argument variant uses the plain client.
 */
package base.rxnet.base;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Rxjava 封装 网络请求
 */

public class BaseRetrofit {
    private static final String BASE_URL = "https://api.example:9876/";
    //请求实体类   参数集合
    public static Retrofit getRetrofit(Context context, HashMap<String,Object> items) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())//返回json解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//响应支持Rxjava
                .client(BaseOKHttp.getOk(context,items)).build();

    }
    //请求实体类
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())//返回json解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//响应支持Rxjava
                .client(BaseOKHttp.getOk()).build();

    }
}
