/*
 * Acts as the launch screen: it requests the latest app version and, after a fixed 2000 ms delay,
 * routes to the main screen when a token is stored or to the login/register chooser otherwise. The
 * isStopStartHome flag ties the two paths together. When the version reply shows a newer build,
 * updateDialog calls stopTime so one startHome call is swallowed, and navigation then waits on the
 * update dialog. getSystemTime works out the device-to-server clock offset and also ends in
 * startHome.
 */
package com.fenlerex.flyman.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import base.manager.ActivityManager;
import base.rxnet.base.BaseBean;
import base.rxnet.client.RxObserver;
import base.rxnet.client.RxRetrofit;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.weiyin.encrypt.Encrypt;
import com.fenlerex.flyman.bean.UpdataInfo;
import com.fenlerex.flyman.bean.UpdataInfoImp;
import com.fenlerex.flyman.manager.UserInfoManager;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.url.RxRequest;
import com.fenlerex.flyman.utils.ConstantValue;
import com.fenlerex.flyman.utils.PreferencesUtils;
import com.fenlerex.flyman.utils.UpdataDownload;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@Route(path = "/xiaofeixia/view/acceptorderactivity")
public class StartActivity extends BaseActivity {

    /**
     * When true, the next startHome call only clears it and navigates nowhere, so each set
     * consumes exactly one call.
     */
    private boolean isStopStartHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs alongside the timer; stopTime suppresses the timer's navigation only if the reply
        // arrives before the 2000 ms are up.
        getMaxVersionByClient();
        // Fires once on the main thread after 2000 ms, unless the screen is destroyed first.
        mDisposables.add(Flowable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        startHome();
                    }
                }));
    }


    /**
     * 获取系统时间
     */
    private void getSystemTime() {
        // Empty parameter map; this request sends no arguments from here.
        HashMap<String,Object> params = new HashMap<>();
        RxRequest systemTimeRequest = RxRetrofit.create(params,RxRequest.class);
        RxRetrofit.request(systemTimeRequest.getSystemTime(),new RxObserver<BaseBean<String>>() {
            @Override
            public void onDisposable(Disposable disposable) {
                if (mDisposables != null) {
                    mDisposables.add(disposable);
                }
            }

            @Override
            public void onSuccess(BaseBean<String> stringBaseBean) {
                if (stringBaseBean != null && stringBaseBean.getState() == 0) {
                    // 秒级时间戳补成毫秒
                    String date = "";
                    // Values of up to 10 digits are padded to milliseconds, so "1234567890"
                    // becomes "1234567890000"; longer values are taken as milliseconds already.
                    if (stringBaseBean.getData().length() <= 10) {
                        date = stringBaseBean.getData() + "000";
                    } else {
                        date = stringBaseBean.getData();
                    }
                    // The offset handed to Encrypt is local time minus server time in
                    // milliseconds, as a string, positive when the device clock is ahead.
                    Encrypt.getInstance().setTime(String.valueOf((System.currentTimeMillis() - Long.valueOf(date))));
                    UserInfoManager.getInstance().setSystemTime(Long.valueOf(date));
                    startHome();
                } else {
                    Toast.makeText(StartActivity.this, stringBaseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });

    }


    private void startHome() {
        if (isStopStartHome) {
            isStopStartHome = false;
        } else {
            // An empty or missing stored token sends the user to the login/register chooser; any
            // other token goes to the main screen.
            if (TextUtils.isEmpty(PreferencesUtils.getString(this, "token", ""))) {
                Intent intent = new Intent();
                intent.setClass(this, ChooseLoginOrRegisterActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
            }
            // Runs after either route so the launch screen is dropped through ActivityManager.
            ActivityManager.getInstance().removeContains(StartActivity.class);
        }
    }

    private void stopTime(){
        isStopStartHome = true;
    }


    /**
     * 比对版本号
     */
    private void getMaxVersionByClient() {
        // app_type 2 and clientType 1 are fixed values sent with every check.
        HashMap<String, Object> params = new MapUtils()
                .put("app_type", 2)
                .put("clientType", 1)
                .builder();
        RequestPost<UpdataInfoImp> requestPost = new RequestPost<>();
        requestPost.go("https://home.errand.example:9876/api/Common/getAppVersion", params, new CallBack<UpdataInfoImp>() {
            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            @SuppressLint("CheckResult")
            public void Success(final UpdataInfoImp updataInfoImp) {
                super.Success(updataInfoImp);
                // A reply without data shows no dialog, leaving the timer to navigate as usual.
                if (updataInfoImp != null && updataInfoImp.getData() != null) {
                    // Moves to the main thread before building and showing the dialog fragment.
                    Flowable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    updateDialog(updataInfoImp);
                                }
                            });
                }
            }
        });
    }
    private boolean isDisplayUpdate = false;

    public void updateDialog(UpdataInfoImp updataInfoImp) {
        UpdataInfo updataInfo = updataInfoImp.getData();
        UpdataDownload mDialog = new UpdataDownload();
        // Not cancelable, so it closes only through its listener; if stopTime ran before the timer
        // fired, whichever of the timer and cancle calls startHome first is swallowed and the
        // second navigates.
        mDialog.setCancelable(false);
        mDialog.setListener(new UpdataDownload.SimpleDialogFragmentClickListenter() {
            @Override
            public void cancle() {
                mDialog.dismiss();
                startHome();
            }

            @Override
            public void confirm() {

            }
        });
        mDialog.setDownLoadUrl(updataInfo.downAddress);
        int versionCode = ConstantValue.APP_VERSION_CODE;
        // The dialog shows only when the server code is higher than the built-in one: local 34
        // against server 35 shows it, while 35 against 35 returns early without calling stopTime,
        // so the timer navigates as usual.
        if (versionCode >= updataInfo.code) {
            return;
        }
        // The force flag from the server goes to the dialog, and stopTime runs just before showing
        // so a pending timer call is swallowed.
        mDialog.setForceInstll(updataInfo.isForce);
        stopTime();
        mDialog.show(getFragmentManager(), "update");
    }
}
