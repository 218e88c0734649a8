/*
 * Second step of password recovery: takes the phone number and code passed in the launching
 * Intent, checks that the two typed passwords are non-empty and equal, and submits them with the
 * stored public key. Results reach the UI through MyHandler: message 11 shows the request error,
 * and message 12 shows either success, which opens the login screen, or the server message. A
 * 10088 state triggers getPublicKey, which saves a fresh key and resubmits, with errorNumber
 * capping the retries.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.fenlerex.flyman.App;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.PublicKeymodel;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 忘记密码:第二步完成密码设置
 */

public class ForgetPasswordActivity2 extends BaseActivity {

    /** 标题 */
    private TextView tvTitle;

    /** 确认修改 */
    private TextView tvConfirm;

    /** 输入密码1 */
    private EditText etPsw1;

    /** 输入密码2 */
    private EditText etPsw2;



    /**
     * Response that success() reads; every branch that sends message 12 sets this field first.
     */
    private BaseBean forgetBean;
    private MyHandler mHandler;
    /**
     * Error text saved by onError before message 11, so failed() can show it.
     */
    private String smsCodeError;
    /**
     * Used for password submissions; the key fetch builds its own RequestPost.
     */
    private final RequestPost mRequestPost = new RequestPost();

    /**
     * Counts public-key refreshes and is reset only when the cap is hit, so refreshes from earlier
     * taps of confirm count toward it.
     */
    public int errorNumber = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_step_2);
        findView();
        setEvent();
    }

    private void setEvent() {
        setPasswordCheckListener(etPsw1);
        setPasswordCheckListener(etPsw2);
        //返回
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //确认修改
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and code come from the Intent extras phoneNum and code, not from this
                // screen; only the first password is checked for emptiness, and the equality test
                // covers the second.
                Intent intent = getIntent();
                String mPhone = intent.getStringExtra("phoneNum");
                String mCode = intent.getStringExtra("code");
                String mPsw1 = etPsw1.getText().toString();
                String mPsw2 = etPsw2.getText().toString();
                if (TextUtils.isEmpty(mPsw1)) {
                    ToastManager.getInstance().showToast(ForgetPasswordActivity2.this,"请输入密码");
                    return;
                }
                if (!mPsw1.equals(mPsw2)) {
                    ToastManager.getInstance().showToast(ForgetPasswordActivity2.this,"两次密码不一致");
                    return;
                }
                forgetPassword(mPhone, mCode, mPsw1);
            }
        });
    }

    private void forgetPassword(final String mPhone, final String mCode, final String mPsw1) {
        HashMap<String, Object> parameters = new MapUtils()
                .put("mobile", mPhone)// 手机号
                .put("code", mCode)// 验证码
                .put("newPwd", mPsw1)// 新密码
                .put("publicKey", App.mPublicKey)// 公钥
                .put("type", 2)// 用户类型
                .builder();

        mRequestPost.go("https://api.example:9876/api/superDelivery/updateSuperDeliveryPwd", parameters, new CallBack<BaseBean>() {
            @Override
            public void onError(String message) {
                super.onError(message);
                smsCodeError = message;
                mHandler.sendEmptyMessage(11);
            }

            @Override
            public void Success(BaseBean datas) {
                super.Success(datas);
                // State 200 and any unhandled state are reported at once; 10088 retries until the
                // cap is reached.
                if (datas.getState() == 200) {
                    forgetBean = datas;
                    mHandler.sendEmptyMessage(12);
                } else if (datas.getState() == 10088) {
                    // 公钥失效时重新获取公钥后重试
                    if (errorNumber > 3) {
                        errorNumber = 0;
                        forgetBean = datas;
                        mHandler.sendEmptyMessage(12);
                        return;
                    }
                    getPublicKey(mPhone, mCode, mPsw1);
                } else {
                    forgetBean = datas;
                    mHandler.sendEmptyMessage(12);
                }
            }
        });
    }

    private void getPublicKey(final String mPhone, final String mCode, final String mPsw1) {
        errorNumber += 1;
        RequestPost requestPost = new RequestPost();
        requestPost.go("https://api.example:9876/api/security/publicKey", "", new CallBack<PublicKeymodel>() {
            @Override
            public void Success(PublicKeymodel model) {
                // On 200 the new key replaces App.mPublicKey and is saved under publicKey, then
                // the same arguments are resubmitted; any other state shows a toast and ends the
                // retry loop.
                if (model.getState() == 200) {
                    App.mPublicKey = model.data.publicKey;
                    PreferencesUtils.putString(ForgetPasswordActivity2.this,"publicKey",model.data.publicKey);
                    forgetPassword(mPhone, mCode, mPsw1);
                } else {
                    ToastManager.getInstance().showToast(ForgetPasswordActivity2.this,"网络错误");
                }
            }
        });
    }

    //找回密码请求失败
    private void failed() {
        ToastManager.getInstance().showToast(ForgetPasswordActivity2.this,smsCodeError);
    }

    //找回密码请求返回
    private void success() {
        // State 200 opens LoginActivity without finishing this screen; every other state,
        // including a 10088 that reached the retry cap, shows the server message.
        if (forgetBean.getState() == 200) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity2.this,"找回密码成功");
            startActivity(new Intent(ForgetPasswordActivity2.this, LoginActivity.class));
        } else {
            ToastManager.getInstance().showToast(ForgetPasswordActivity2.this, forgetBean.getMessage());
        }
    }

    /**
     * Same pattern as the first step's handler: a weak activity lookup, with 11 going to failed
     * and 12 going to success.
     */
    class MyHandler extends Handler {
        private WeakReference<Activity> mActivity;

        public MyHandler(Activity instance) {
            mActivity = new WeakReference<Activity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPasswordActivity2 forgetPasswordActivity = (ForgetPasswordActivity2) mActivity.get();
            if (forgetPasswordActivity == null) {
                return;
            }
            switch (msg.what) {
                case 11:
                    forgetPasswordActivity.failed();
                    break;
                case 12:
                    forgetPasswordActivity.success();
                    break;
                default:
                    break;
            }
        }
    }

    private void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("找回密码");
        // Created before any click can start a request, because both request callbacks post to it.
        mHandler = new MyHandler(this);
        tvConfirm = (TextView) findViewById(R.id.tv_sure);
        etPsw1 = (EditText) findViewById(R.id.et_pwd);
        etPsw2 = (EditText) findViewById(R.id.et_pwd_2);
    }
}
