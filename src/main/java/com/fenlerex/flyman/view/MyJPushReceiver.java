/*
 * Handles broadcasts from the push service, picking the branch from the intent action. A
 * registration broadcast stores the registration ID in UserInfoManager. A received message or
 * notification plays the new-order sound when its extra JSON asks for it. An opened notification
 * starts the app's launch activity when the app is not alive; otherwise it opens LoginActivity
 * when App.mAliaName is empty, or MainActivity when it is not. The ringtone is kept in a static
 * field, so it outlives any one receiver instance.
 */
package com.fenlerex.flyman.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.manager.ActivityManager;

import com.google.gson.Gson;
import com.fenlerex.flyman.App;
import com.fenlerex.flyman.Navigator;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.JPushBean;
import com.fenlerex.flyman.manager.UserInfoManager;
import com.fenlerex.flyman.utils.AppUtils;
import com.fenlerex.flyman.utils.LogUtils;
import com.fenlerex.flyman.view.activity.LoginActivity;
import com.fenlerex.flyman.view.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "=====MyJPushReceiver";
    /**
     * Created on first use by playSound and reused afterwards; being static, it is shared by every
     * instance of this receiver.
     */
    private static Ringtone mRingtone;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("[" + TAG + "] 接收广播");

        // Actions not listed here fall into the empty default and are ignored.
        switch (intent.getAction()) {
            // 注册成功，保存注册ID
            case "cn.jpush.android.intent.REGISTRATION":
                // Stores the ID taken from the registration extra, or null when that extra is
                // absent.
                UserInfoManager.getInstance().setRegistrationId(intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
                break;
            // Both actions share one path, so a plain message and a notification can each trigger
            // the sound.
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                processCustomMessage(context, intent.getExtras());
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                // Liveness is checked against the hard-coded package name, not against the
                // context's own package.
                boolean appAlive = AppUtils.isAppAlive(App.getContext(), "com.fenlerex.flyman");
                if (!appAlive) {
                    // The package manager's launch intent starts the app at its launcher activity,
                    // as a normal cold start would.
                    Intent launchIntent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.fenlerex.flyman");
                    LogUtils.d("[MyReceiver] 接收到推送下来的通知。死亡启动");
                    context.startActivity(launchIntent);
                } else {
                    LogUtils.d("[MyReceiver] 接收到推送下来的通知。指定页面启动");
                    // An empty alias selects the login screen. NEW_TASK is set because the start
                    // comes from a receiver context and not from an activity; CLEAR_TOP closes any
                    // activities stacked above an existing instance of the target.
                    if (App.mAliaName.isEmpty()) {
                        Intent i = new Intent(context, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    } else {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                }
                break;
            default:
        }
    }


    //解析推送数据json
    private JPushBean.JPushDataBean analyzeJsonToJPushDataBean(String jPushDataStr) {

        // A null or empty string returns null before Gson is called.
        if (TextUtils.isEmpty(jPushDataStr)) return null;

        Gson jsonParser = new Gson();

        JPushBean jPushBean = jsonParser.fromJson(jPushDataStr, JPushBean.class);

        // Parsing has two stages: the outer JSON becomes a JPushBean, and that bean's extra string
        // is then parsed again as JPushDataBean.
        JPushBean.JPushDataBean jPushDataBean = new Gson().fromJson(jPushBean.getExtra(), JPushBean.JPushDataBean.class);

        return jPushDataBean;
    }

    private void navigation(Context context, JPushBean.JPushDataBean jPushDataBean) {
        //未登录状态权限为 跳入登入界面
        if (UserInfoManager.getInstance().getUser() == null) {
            // When no user is stored, the type is forced to 200, so a logged-out user always takes
            // the 200 branch below.
            jPushDataBean.setMsgType(200);
        }

        if (jPushDataBean.getMsgType() == 200) {
            // Navigator.startStart runs only when ActivityManager tracks no activities.
            if (ActivityManager.getInstance().size() == 0)
                Navigator.startStart(context);
        }
    }

    // 处理推送过来后动的事件
    private void processCustomMessage(Context context, Bundle bundle) {
        // 后台推送声音
        String message = bundle.getString("cn.jpush.android.EXTRA");
        // A missing or empty extra plays nothing.
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // An empty object "{}" is skipped. If the "sound" key is missing or the JSON is
                // malformed, a JSONException ends processing and no sound plays.
                if (jsonObject.length() > 0) {
                    String sound = jsonObject.getString("sound");
                    if ("newOrder1.caf".equals(sound)) {
                        playSound(context);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 播放新订单提示音
     */
    public synchronized void playSound(Context context) {
        if (mRingtone == null) {
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_order);
            mRingtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        }
        // A ringtone that is already playing is not restarted, so a burst of pushes gives one
        // continuous sound.
        if (!mRingtone.isPlaying()) {
            mRingtone.play();
        }
    }

}
