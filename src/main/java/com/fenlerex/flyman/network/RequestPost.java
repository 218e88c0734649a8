/*
 * Sends a JSON POST with OkHttp and reports the outcome to a CallBack. The three-argument go and
 * the boolean overload each start a new thread that runs the blocking go(url, json, call, time).
 * That method serializes json with Gson, adds the saved token and userId as headers, executes the
 * call, parses a successful body into the callback's type argument and calls Success. HTTP
 * failures and I/O or JSON parse exceptions go to onError. Every callback runs on the worker
 * thread, not the main thread.
 */
package com.fenlerex.flyman.network;

import base.manager.ActivityManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.orhanobut.logger.Logger;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * T is only the static type of the parsed result; the class actually parsed comes from the
 * callback's declared type argument.
 */
public class RequestPost<T> {

    private Gson gson = new Gson();

    /**
     * Returns at once, so callers must switch threads before touching views from the callback.
     */
    public void go(final String url, final Object json, final CallBack call, boolean dialoge) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                go(url, json, call, 2000);
            }
        }).start();
    }

    public void go(final String url, final Object json, final CallBack call) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                go(url, json, call, 2000);
            }
        }).start();
    }

    /**
     * Blocks the calling thread until the server answers or the call fails, so it must not be
     * called on the main thread.
     */
    public void go(final String url, final Object json, final CallBack call, long time) {
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder builder = client.newBuilder()
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .connectTimeout(time, TimeUnit.SECONDS)
                .addInterceptor(
                        new HttpLoggingInterceptor()
                                .setLevel(HttpLoggingInterceptor.Level.BODY));
        // A null json serializes to the text null, which is then sent as the body.
        RequestBody body = RequestBody.create(JSON, gson.toJson(json));
        // Missing preferences fall back to "-1" for the token and an empty userId.
        String token = PreferencesUtils.getString(ActivityManager.getInstance().getActivity(), "token", "-1");
        String userId = PreferencesUtils.getString(ActivityManager.getInstance().getActivity(), "userId", "");

        // RequstPost sends app-type where this class sends user-type, both with the value 2.
        final Request request = new Request.Builder()
                .url(url)
                .addHeader(Util.TOKEN, token)
                .addHeader("user-id", userId)
                .addHeader("user-type", "2")
                .post(body)
                .build();
        Logger.e("地址2：" + url + "\n参数" + gson.toJson(json)+"\n" +
                "userId:"+userId+"\n" +
                "appType：2");
        try {
            Response response = client.newCall(request)
                    .execute();
            // Only 2xx status codes reach parsing.
            if (response.isSuccessful()) {
                String body1 = response.body().string();
                Logger.json(body1);
                Logger.e("----接口地址：" + url +"\n"+
                        "---返回数据data:" + body1);
                // For new CallBack<Foo>(){} this yields Foo. A callback class that does not
                // directly extend a parameterized CallBack throws ClassCastException, which the
                // catch below does not handle.
                Type superclass = call.getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                T resultType = gson.fromJson(body1, type);
                // Gson returns null for an empty body, in which case neither Success nor onError
                // is called.
                if (resultType != null) {
                    call.Success(resultType);
                }
            } else {
                // onError gets the raw error body text, not the status code.
                call.onError(response.body().string());
                Logger.e("请求失败");
            }
        } catch (IOException | JsonParseException e) {
            call.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    private void closeDialog() {
    }

}
