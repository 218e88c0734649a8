/**
 * Stand-in for the JMessage SDK: login, logout and event receivers. There is no IM server: a login
 * succeeds (code 0, "Success", no other devices) and no events arrive.
 */
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class JMessageClient {
    private static final List<Object> receivers = new ArrayList<>();
    private static String userName;

    public static void login(String userName, String password, RequestCallback<List<DeviceInfo>> callback) {
        JMessageClient.userName = userName;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success", new ArrayList<>()));
    }

    public static void logout() {
        userName = null;
    }

    public static void registerEventReceiver(Object receiver) {
        receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }
}
