/*
 * Changes the logged-in member's password: the old, new and confirmation fields are validated,
 * then the update is posted with the member id stored in preferences. Results come back through
 * handler, whose success case logs out of JMessageClient, clears the tracked activities and all
 * preferences, and opens ChooseLoginOrRegisterActivity so the user signs in again. A second
 * handler, MyHandler, holds the activity weakly and turns code-request results from doGetCode into
 * toasts, reading the error text from smsCodeError.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.manager.ActivityManager;
import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import cn.jpush.im.android.api.JMessageClient;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.GrabBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.NetUtil;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActivity {


    private EditText old_pwd_et, new_pwd_et;
    private EditText sure_pwd_et;
    private TextView tv_getcode, tv_sure;
    private TextView tv_title;
    private View v_goback;
    private Handler handler;
    /**
     * Error text from the last code request, written just before message 11 is sent so that
     * MyHandler's error case can show it.
     */
    private String smsCodeError;
    /**
     * Holds only a weak reference to the activity and is created first in init, so it exists
     * before any code-request callback can post to it.
     */
    private MyHandler mHandler;

    private Button btn_finish;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
    }

    private void init() {
        mHandler = new MyHandler(this);
        getAllViews();
        setParams();
        setListener();
        initHandler();
    }

    private void getAllViews() {
        this.old_pwd_et = ((EditText) findViewById(R.id.old_pwd_et));
        this.new_pwd_et = ((EditText) findViewById(R.id.new_pwd_et));
        this.sure_pwd_et = ((EditText) findViewById(R.id.sure_pwd_et));


        this.tv_getcode = ((TextView) findViewById(R.id.tv_getcode));
        this.tv_sure = ((TextView) findViewById(R.id.tv_sure));
        this.tv_title = ((TextView) findViewById(R.id.tv_title));
        this.v_goback = findViewById(R.id.v_goback);

        this.btn_finish = ((Button) findViewById(R.id.btn_finish));

    }


    private void setListener() {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_goback:
                        finish();
                        break;
                    case R.id.tv_sure:
                        break;
                    case R.id.tv_getcode:
                        break;
                    case R.id.btn_finish:
                        doResetPwd();
                        break;

                }
            }
        };
        this.v_goback.setOnClickListener(listener);
        this.tv_sure.setOnClickListener(listener);
        this.btn_finish.setOnClickListener(listener);
        this.tv_getcode.setOnClickListener(listener);
    }

    private void doResetPwd() {

        // The checks run in this order and stop at the first failure. Fields are not trimmed, so
        // spaces count as input.
        if (old_pwd_et.getText().toString().isEmpty()) {
            ToastManager.getInstance().showToast(this, "请输入旧密码");
            return;
        }


        if (new_pwd_et.getText().toString().isEmpty()) {
            ToastManager.getInstance().showToast(this, "请输入新密码");
            return;
        }


        if (sure_pwd_et.getText().toString().isEmpty()) {
            ToastManager.getInstance().showToast(this, "请输入新密码");
            return;
        }

        // Strength is checked on the new password only; the confirmation must then equal it
        // exactly.
        if (!ispsd(new_pwd_et.getText().toString())) {
            ToastManager.getInstance().showToast(this, "密码必须为8-16位的数字字母组合");
            return;
        }

        if (!new_pwd_et.getText().toString().equals(sure_pwd_et.getText().toString())) {
            ToastManager.getInstance().showToast(this, "请确认输入密码");
            return;
        }


        // memberId is the "userId" value saved to preferences at registration, and both passwords
        // are sent exactly as typed.
        HashMap<String, Object> map = new MapUtils()
                .put("memberId", PreferencesUtils.getString(this, "userId", ""))
                .put("memberType", 2)
                .put("newPassword", new_pwd_et.getText().toString())
                .put("oldPassword", old_pwd_et.getText().toString())
                .builder();


        new RequestPost<BaseBean<GrabBean>>().go("https://api.service.example:9876/api/agency/common/updatePassword", map, new CallBack<BaseBean<GrabBean>>() {

            @Override
            public void Success(BaseBean<GrabBean> bean) {
                super.Success(bean);
                // Success goes to handler case 2, which ends the session; any other state goes to
                // case 3 with the server message.
                if (bean.getState() == 200) {
                    handler.sendEmptyMessage(2);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = bean.getMessage();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                ToastManager.getInstance().showToast(ResetPasswordActivity.this, message);
            }
        });

    }

    private void setParams() {
        tv_title.setText("修改密码");
    }


    private void initHandler() {
        // Created during onCreate on the UI thread, so network callbacks post here in order to
        // touch views and start activities.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        tv_getcode.setText(msg.arg1 + " s");
                        if (msg.arg1 == 0) {
                            tv_getcode.setText("获取验证码");
                            tv_getcode.setEnabled(true);
                        }
                        break;
                    case 2:
                        // The steps run in order: log out of the messaging client, close the
                        // tracked activities, and wipe the stored token and userId. Then the login
                        // chooser is opened with the application context and this screen finishes.
                        ToastManager.getInstance().showToast(ResetPasswordActivity.this, "密码修改成功，请重新登录");
                        JMessageClient.logout();
                        ActivityManager.getInstance().removeAll();
                        PreferencesUtils.clearAll(ResetPasswordActivity.this);
                        Intent intent = new Intent(getApplicationContext(), ChooseLoginOrRegisterActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        ToastManager.getInstance().showToast(ResetPasswordActivity.this, (String) msg.obj);
                        break;
                }
            }
        };
    }


    //发送验证码
    private void doGetCode(String mobile) {

        if (!NetUtil.isNetwork(this)) {
            ToastManager.getInstance().showToast(this, "请检查您的网络");
            return;
        }
        HashMap<String, Object> map = new MapUtils()
                .put("mobile", mobile)
                .put("type", 4)
                .builder();
        new RequestPost<BaseBean>().go("https://api.service.example:9876/api/agency/common/getCheckCode ", map, new CallBack<BaseBean>() {
            @Override
            public void onError(String message) {
                super.onError(message);
                smsCodeError = message;
                // The error text is stored before the message is sent, so the handler always reads
                // the text for this failure.
                mHandler.sendEmptyMessage(11);
            }

            @Override
            public void Success(BaseBean bean) {
                super.Success(bean);
                // Success is recognised by the message text "发送成功", not by the state; any other
                // reply shows nothing.
                if ("发送成功".equals(bean.getMessage()))
                    //短信发送成功
                    mHandler.sendEmptyMessage(12);
            }
        });
    }

    private void sendCodeSuccess() {
        ToastManager.getInstance().showToast(this, "验证码发送成功");
    }

    private void sendCodeError() {
        ToastManager.getInstance().showToast(this, smsCodeError);
    }


    class MyHandler extends Handler {
        private WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while messages are still queued.
            // The cast relies on init passing this activity to the constructor.
            final ResetPasswordActivity activity = (ResetPasswordActivity) mActivity.get();
            switch (msg.what) {
                case 11:
                    activity.sendCodeError();
                    break;
                case 12:
                    activity.sendCodeSuccess();
                    break;
            }
        }
    }


    /**
     * 检查密码强度
     */
    public static boolean ispsd(String arg) {
        // Two alternatives accept a letter before a digit or a digit before a letter, and
        // matches() applies the pattern to the whole string, with .* absorbing any other
        // characters. For example, "abc123" and "1a" match, while "abcdef" and "123456" do not.
        String regex = ".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(arg);
        return m.matches();
    }
}
