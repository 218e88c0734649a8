/*
 * Sets up app-wide state and third-party libraries when a process starts. onCreate fills the
 * static handler, context, stored public key and push alias, and starts crash handling and image
 * compression in every process. Only the process whose name equals the package name goes on to set
 * up networking, routing, encryption, maps, push, analytics and the keep-alive service. The push
 * alias comes from the saved superDeliveryId and is sent through handleAction, which numbers each
 * push call with a shared counter.
 */
package com.fenlerex.flyman;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.support.multidex.MultiDex;

import base.manager.ActivityManager;
import base.rxnet.client.Rx;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.ForegroundNotificationClickListener;
import com.fanjun.keeplive.config.KeepLiveService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tencent.qcloud.timchat.utils.CrashHandler;
import com.umeng.analytics.MobclickAgent;
import com.weiyin.encrypt.Encrypt;
import com.fenlerex.flyman.manager.KeepLiveManager;
import com.fenlerex.flyman.utils.Foreground;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.zxy.tiny.Tiny;

public class App extends Application {
    /**
     * Created in onCreate, so getHandler returns null before then; being built on the main thread,
     * it posts work to that thread.
     */
    private static Handler handler;
    public static Context context;
    public static String mPublicKey;
    public static String mAliaName="";
    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the primary dex can
        // load during startup.
        MultiDex.install(this);
    }
    private String tencentTag;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        context=getApplicationContext();
        mPublicKey = PreferencesUtils.getString(this, "publicKey", "");
        String superDeliveryId = PreferencesUtils.getString(this, "superDeliveryId", "");
        // An empty stored id leaves the alias empty and skips alias registration below; an id of
        // "42" gives the alias "qishou42".
        if (superDeliveryId.isEmpty()) {
            mAliaName="";
        }else{
            mAliaName="qishou"+superDeliveryId;
        }
        CrashHandler.getInstance().init(getContext());
        Tiny.getInstance().init(this);
        // Each process of the app runs onCreate, so comparing the running process name with the
        // package name limits what follows to the main process. If getCurrentName finds no match
        // it returns null, the comparison fails and none of this runs.
        if (getApplicationContext().getApplicationInfo().packageName.equals(getCurrentName(this))) {
            registerActivityLifecycleCallbacks(ActivityManager.getInstance());
            Rx.init(this);
            Fresco.initialize(this);
            ARouter.init(this);
            initEncrypt();
            SDKInitializer.initialize(this);
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            if (!mAliaName.isEmpty()){
                handleAction(mAliaName,3);
            }
            /**
             *  极光推送 结束
             */

        /*
            性能统计
         */
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.enableEncrypt(true);
            MobclickAgent.setDebugMode(false);
            ForegroundNotification  foregroundNotification = new ForegroundNotification("骑手在线", "超级飞人持续为您服务", R.mipmap.icon_message, new ForegroundNotificationClickListener() {
                @Override
                public void foregroundNotificationClick(Context context, Intent intent) {

                }
            });
            // The receivers are registered while the keep-alive work runs and unregistered when it
            // stops, both with the application context so they are not tied to an activity.
            KeepLive.startWork(this, KeepLive.RunMode.ENERGY, foregroundNotification, new KeepLiveService(){
                @Override
                public void onWorking() {
                    KeepLiveManager.registerBroadCast(App.this.getApplicationContext());
                }
                @Override
                public void onStop(){
                    KeepLiveManager.unRegisterBroadCast(App.this.getApplicationContext());
                }
            });
        }
    }

    private void initEncrypt() {
        Encrypt.getInstance().init(this,"YOUR_ENCRYPT_KEY");
    }

    /**
     * Matches this process's pid against the app's running processes and returns that entry's
     * name, or null when none matches.
     */
    public static String getCurrentName(Context context) {
        int pid = android.os.Process.myPid();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * Shows offline message notifications only when the message's group setting is
     * ReceiveAndNotify, and registers the listener only in the process MsfSdkUtils reports as
     * main.
     */
    private void initTenecent() {
        Foreground.init(this);
        context=getApplicationContext();
        if (MsfSdkUtils.isMainProcess(this)) {
        /*
        接收离线通知
        */

            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {

                    if (notification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        //消息被设置为需要提醒
                        notification.doNotify(getApplicationContext(), R.mipmap.newic_logo);
                    }
                }

            });
        }
    }
    public static Context getContext() {
        return context;
    }

    /**
     * 递增序列号
     * 极光推送
     */
    public static int sequence = 0;
    /**
     * The counter goes up before every call, so each JPush request carries a distinct sequence
     * number. Action 1 queries the alias, 2 deletes it and 3 sets it to alia; any other value only
     * advances the counter.
     */
    public static void handleAction(String alia ,int action) {
        sequence ++;
        switch (action) {
            case 1:
                JPushInterface.getAlias(getContext(), sequence);
                break;
            case 2:
                JPushInterface.deleteAlias(getContext(), sequence);
                break;
            case 3:
                // 调用 JPush 接口来设置别名。
                JPushInterface.setAlias(getContext(), sequence, alia);
                break;
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config;
        // Keeps text at its designed size whatever the system font setting is: a user scale of 1.3
        // is reset to 1 and written back into the resources before they are returned. A scale
        // already at 1 skips the update.
        if(res != null && res.getConfiguration().fontScale != 1) {
            config = res.getConfiguration();
            config.fontScale = 1f; //1 设置正常字体大小的倍数
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }
    static {
        // Runs once when the class loads, before any SmartRefreshLayout is built. Every layout
        // that sets no header or footer of its own then gets a ClassicsHeader and a ClassicsFooter
        // with drawables of size 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //全局设置主题颜色
            layout.setPrimaryColorsId(R.color.white, R.color.color7C7C7C);//第一个是背景颜色，第二个是字体颜色
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }
}
