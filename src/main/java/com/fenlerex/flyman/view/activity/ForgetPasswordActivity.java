/*
 * Resets a forgotten password on one screen: the user enters a phone number, requests an SMS code,
 * then submits the code with a new password typed twice. init wires the views, the click handling
 * and the main-thread handler before any click can arrive. getCode validates the number, sends the
 * code request and starts a background thread that posts one countdown tick per second to handler,
 * which relabels btn_code and then re-enables it. Request results come back through two handlers:
 * mHandler carries code-request results as messages 11 and 12, and handler carries countdown ticks
 * (1) and reset success (2), which finishes the screen. onDestroy interrupts the countdown thread.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.GrabBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.utils.NetUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码：获取验证码，再用验证码设置新的密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getcode;
    private TextView tv_sure;
    private TextView tv_title;
    private View v_goback;
    /**
     * Error text from the last failed code request; it is written before message 11 is sent, so
     * sendCodeError can read it when mHandler runs.
     */
    private String smsCodeError;
    /**
     * Anonymous handler created in initHandler; it handles countdown ticks (1) and reset success
     * (2).
     */
    private Handler handler;
    private Button btn_code;
    private Button btn_commit;
    /**
     * Handler that reaches the activity through a weak reference; it carries code-request results
     * 11 (error) and 12 (sent).
     */
    private MyHandler mHandler;
    private EditText new_pwd_et;
    private EditText sure_pwd_et;
    private ImageView new_pwd_iv;
    private ImageView sure_pwd_iv;
    /**
     * Each flag flips on every tap of its eye icon; starting from false, the first tap takes the
     * else branch of its case.
     */
    private boolean isShowNewPwd = false;
    private boolean isShowSurePwd = false;
    /**
     * Last countdown thread started by getCode; onDestroy interrupts it so the loop exits from its
     * sleep.
     */
    private Thread countDownThread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        init();
    }

    private void init() {
        mHandler = new MyHandler(this);
        getAllViews();
        setParams();
        setListener();
        // handler is used only after a click or a request callback, so creating it after the
        // listeners are set is early enough.
        initHandler();//handler初始化，
    }

    private void getAllViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_title = (TextView) findViewById(R.id.tv_title);
        v_goback = findViewById(R.id.v_goback);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
        new_pwd_iv = (ImageView) findViewById(R.id.new_pwd_iv);
        sure_pwd_et = (EditText) findViewById(R.id.sure_pwd_et);
        sure_pwd_iv = (ImageView) findViewById(R.id.sure_pwd_iv);
    }

    /**
     * Button的点击事件
     */
    private void setListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all seven wired views; tv_sure and btn_commit both go to
                // doNext, and an id with no case, such as tv_getcode, reaches default and does
                // nothing.
                switch (v.getId()) {
                    case R.id.v_goback:
                        finish();
                        break;
                    case R.id.tv_sure:
                        doNext();
                        break;
                    case R.id.btn_code:
                        getCode();
                        break;
                    case R.id.new_pwd_iv:
                        // When the flag is true the field gets the masked text type and the
                        // open-eye icon; the flag flips after either branch, so the icon and input
                        // type alternate on each tap.
                        if (isShowNewPwd) {
                            new_pwd_iv.setImageResource(R.mipmap.eye_open);
                            new_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        } else {
                            new_pwd_iv.setImageResource(R.mipmap.eye_close);
                            new_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        isShowNewPwd = !isShowNewPwd;
                        break;
                    case R.id.sure_pwd_iv:
                        // Same toggle as above, for the confirm field with its own flag.
                        if (isShowSurePwd) {
                            sure_pwd_iv.setImageResource(R.mipmap.eye_open);
                            sure_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        } else {
                            sure_pwd_iv.setImageResource(R.mipmap.eye_close);
                            sure_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        isShowSurePwd = !isShowSurePwd;
                        break;
                    case R.id.btn_commit:
                        doNext();
                        break;
                    default:
                        break;
                }
            }
        };
        v_goback.setOnClickListener(clickListener);
        tv_sure.setOnClickListener(clickListener);
        tv_getcode.setOnClickListener(clickListener);
        btn_code.setOnClickListener(clickListener);
        new_pwd_iv.setOnClickListener(clickListener);
        sure_pwd_iv.setOnClickListener(clickListener);
        btn_commit.setOnClickListener(clickListener);
    }

    /**
     * 忘记密码的标题
     */
    private void setParams() {
        tv_title.setText("忘记密码");
    }


    /**
     * 获取验证码按钮上倒计时
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 holds the seconds left, sent by the countdown thread; at 0 the label is
                // restored and the button enabled, so a new code can be requested only after the
                // full count.
                switch (msg.what) {
                    case 1: {
                        btn_code.setText(msg.arg1 + " s");
                        if (msg.arg1 == 0) {
                            btn_code.setText("获取验证码");
                            btn_code.setEnabled(true);//倒计时结束后可再次获取
                        }
                        break;
                    }
                    // Sent only from doNext's reset callback when the server reports success.
                    case 2: {
                        ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "密码重置成功");
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 获取验证码，并进行限制
     */
    public void getCode() {
        String phoneNum = et_phone.getText().toString().trim();
        // Checks run in order and stop at the first failure with a toast; the number must start
        // with 1 and have exactly 11 characters, so 1234567890 (10 characters) is rejected.
        if (phoneNum.equals("")) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入手机号");
            return;
        } else if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {//第一位必须是1，且总共11位
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入正确的手机号");
            return;
        } else if (!NetUtil.isNetwork(ForgetPasswordActivity.this)) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请检查您的网络");
            return;
        }
        // doGetCode returns nothing, so the countdown below starts even when it declines to send.
        doGetCode(phoneNum);//发送请求接口
        countDownThread = new Thread() {
            @Override
            public void run() {
                // Posts 61 ticks, from 60 down to 0, one second apart; the 0 tick re-enables the
                // button about 60 s after the request.
                for (int i = 60; i >= 0; i--) {
                    try {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;//页面销毁时停止倒计时
                    }
                }
            }
        };
        countDownThread.start();
        // This runs on the main thread before the first tick is handled, so a second tap cannot
        // start another thread until tick 0 re-enables the button.
        btn_code.setEnabled(false);
    }

    /**
     * 发送一次验证码
     *
     * @param phoneNum 手机号
     */
    private void doGetCode(String phoneNum) {
        // Repeats getCode's network check before building the request.
        if (!NetUtil.isNetwork(ForgetPasswordActivity.this)) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请检查您的网络");
            return;
        }
        MapUtils utils = new MapUtils();
        HashMap<String, Object> map = utils.put("memberPhone", phoneNum).put("businessType", 3).put("memberType", 2)
                .builder();
        RequestPost requestPost = new RequestPost();
        requestPost.go("https://api.example:9876/api/agency/common/getCheckCode ", map, new CallBack<BaseBean>() {
            @Override
            public void onError(String message) {
                super.onError(message);
                smsCodeError = message;
                // Message 11 sends the saved error to sendCodeError on the handler's thread.
                mHandler.sendEmptyMessage(11);
            }

            @Override
            public void Success(BaseBean datas) {
                super.Success(datas);
                // The success toast appears only when the returned message equals this exact text;
                // any other message gives no toast.
                if ("发送成功".equals(datas.getMessage())) {
                    mHandler.sendEmptyMessage(12);
                }
            }
        });
    }



    //发送验证码错误
    private void sendCodeError() {
        ToastManager.getInstance().showToast(ForgetPasswordActivity.this, smsCodeError);
    }

    //发送验证码成功
    private void sendCodeSuccess() {
        ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "验证码发送成功");
    }

    //校验输入并提交重置密码
    public void doNext() {
        final String phoneNum = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();

        // Validation order: phone present, code present, phone format, network, both passwords
        // present, confirm password at least 6 characters with a letter and a digit, then both
        // passwords equal; the first failure shows a toast and returns.
        if (phoneNum.equals("")) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入手机号");
            return;
        } else if (code.equals("")) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入验证码");
            return;
        } else if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {//第一位必须是1，且总共11位
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入正确的手机号");
            return;
        } else if (!NetUtil.isNetwork(ForgetPasswordActivity.this)) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请检查您的网络");
            return;
        }

        if (new_pwd_et.getText().toString().isEmpty()) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入新密码");
            return;
        }

        if (sure_pwd_et.getText().toString().isEmpty()) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入新密码");
            return;
        }

        if (sure_pwd_et.getText().toString().length() < 6 || !ispsd(sure_pwd_et.getText().toString())) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "密码最低6位的汉字与字母组合");
            return;
        }

        // The format rule was applied to the confirm field, so requiring equality here makes the
        // new password meet it too.
        if (!sure_pwd_et.getText().toString().equals(new_pwd_et.getText().toString())) {
            ToastManager.getInstance().showToast(ForgetPasswordActivity.this, "请输入正确的新密码");
            return;
        }

        MapUtils utils = new MapUtils();
        HashMap<String, Object> map = utils.put("checkCode", code).put("memberPhone", phoneNum).put("memberType", 2).put("newPassword", new_pwd_et.getText().toString()).builder();
        RequestPost requestPost = new RequestPost();
        requestPost.go("https://api.example:9876/api/agency/common/resetPassword", map, new CallBack<BaseBean<GrabBean>>() {
            @Override
            public void Success(BaseBean<GrabBean> grabBeanBaseBean) {
                super.Success(grabBeanBaseBean);
                // The reset counts as done only when state is 200 and data reports isSuccess 1. A
                // 200 with any other isSuccess shows nothing, and a state other than 200 shows the
                // server message.
                if (grabBeanBaseBean.getState() == 200) {
                    if (grabBeanBaseBean.getData().getIsSuccess() == 1) {
                        // Goes through handler so the toast and finish run in handleMessage case
                        // 2.
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    ToastManager.getInstance().showToast(ForgetPasswordActivity.this, grabBeanBaseBean.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                ToastManager.getInstance().showToast(ForgetPasswordActivity.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no code was requested; the interrupt makes the countdown loop return, so it
        // stops posting ticks to handler.
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
    }

    /**
     * Matches when the string has at least one ASCII letter and one digit in either order: abc123
     * and 1a match, abcdef and 123456 do not. doNext checks the length separately.
     */
    public static boolean ispsd(String str) {
        String ps = ".*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*";
        Pattern pat1 = Pattern.compile(ps);
        Matcher mat1 = pat1.matcher(str);
        return mat1.matches();
    }

    /**
     * Reads the activity through a WeakReference and ignores the message if that reference is
     * cleared; 11 and 12 map to the error and success toasts.
     */
    class MyHandler extends Handler {
        private WeakReference<Activity> mActivity;

        public MyHandler(Activity instance) {
            mActivity = new WeakReference<Activity>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPasswordActivity forgetPasswordActivity = (ForgetPasswordActivity) mActivity.get();
            if (forgetPasswordActivity == null) {
                return;
            }
            switch (msg.what) {
                case 11:
                    forgetPasswordActivity.sendCodeError();
                    break;
                case 12:
                    forgetPasswordActivity.sendCodeSuccess();
                    break;
                default:
                    break;
            }
        }
    }


}
