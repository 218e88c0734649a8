/*
 * Performs the same JSON POST as RequestPost but hands results back through an Android Handler
 * instead of calling the CallBack on the worker thread. The async go overloads store the callback
 * in newcall and start a thread running the blocking four-argument go. That method posts either a
 * success message carrying the parsed object or an error message carrying a fixed text.
 * handleMessage then forwards either one to newcall on the Handler's thread.
 */
package com.fenlerex.flyman.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class RequstPost<T> {
    private Gson gson = new Gson();
    /**
     * Written by each async go and read by handleMessage; only one callback is held, the most
     * recently registered one.
     */
    private CallBack<T> newcall;

    /**
     * newcall is set before the thread starts, so the handler has a target when the result message
     * arrives.
     */
    public void go(final String url, final Object json, final CallBack call, final boolean requsetDialog) {
        newcall = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                go(url, json, call, 2000);
            }
        }).start();
    }

    public void go(final String url, final Object json, final CallBack call) {
        newcall = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                go(url, json, call, 2000);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this RequstPost.
     * Constructing it on the main thread delivers callbacks there; constructing it on a thread
     * without a Looper throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These what codes must match those set in go: the success code carries the result in
            // obj, the other carries text under the key error.
            if (msg.what == 42798) {
                if (newcall != null) {
                    Object obj = msg.obj;
                    // The cast is unchecked; obj is whatever Gson produced for the callback's type
                    // argument.
                    newcall.Success((T) obj);
                }
            } else if (msg.what == 666) {
                if (newcall != null) {
                    Bundle data = msg.getData();
                    String dataString = data.getString("error");
                    newcall.onError(dataString);
                }
            }
        }
    };

    /**
     * Runs on the caller's thread and does not set newcall. Called directly, it reports only to a
     * callback stored by an earlier async go, and only if one was stored.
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
        RequestBody body = RequestBody.create(JSON, gson.toJson(json));
        // Values are read through PreferencesUtils.get with a cast to String. Both default to
        // "-1", unlike RequestPost's empty userId default.
        String token = (String) PreferencesUtils.get(ActivityManager.getInstance().getActivity(), "token", "-1");
        String userId = (String) PreferencesUtils.get(ActivityManager.getInstance().getActivity(), "userId", "-1");
        final Request request = new Request.Builder()
                .url(url)
                .addHeader(Util.TOKEN, token)
                .addHeader("user-id", userId)
                .addHeader("app-type", "2")
                .post(body)
                .build();
        Logger.e("地址1：" + url + "\n参数" + gson.toJson(json)+"\n" +
                "userId:"+userId+"\n" +
                "appType：2");
        try {
            Response response = client.newCall(request)
                    .execute();
            // A non-2xx response is closed and rethrown as an IOException, so it lands in the same
            // catch as network errors and the server's error body is never passed on.
            if (!response.isSuccessful()) {
                Logger.e("请求失败" + response);
                closeDialog();
                response.close();
                throw new IOException("Unexpected code " + response);
            }else {
                closeDialog();
            }
            String responseData= response.body().string();
            Logger.json(responseData);
            Log.e("----"+url,responseData);
            // Same type-argument lookup as RequestPost, so the callback's class must directly
            // extend a parameterized CallBack.
            Type superclass = call.getClass().getGenericSuperclass();
            Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            T resultType = gson.fromJson(responseData, type);
            // A null parse result, as from an empty body, sends no message, so the callback hears
            // nothing.
            if (resultType != null) {
                Message message = new Message();
                message.what = 42798;
                message.obj = resultType;
                handler.sendMessage(message);
            }

        } catch (IOException | JsonParseException e) {
            closeDialog();
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Every failure path, including a non-2xx status, puts this same fixed text under the
            // key handleMessage reads.
            bundle.putString("error","网络连接失败");
            message.what = 666;
            message.setData(bundle);
            handler.sendMessage(message);
            e.printStackTrace();
        }
    }

    private void closeDialog() {
    }

}
