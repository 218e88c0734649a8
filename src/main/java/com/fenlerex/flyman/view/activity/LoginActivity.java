/*
 * Runs a login screen where the user signs in with a phone number plus either a password or an SMS
 * check code. One shared click listener checks the input: the phone must be 11 characters starting
 * with "1", the second field must not be empty, and a network must be available. It then calls
 * loginDo, which posts the credentials with loginMethod 0 for a password or 1 for a code. Network
 * callbacks store their results in fields (loginBean, smsCodeError) and post message codes to
 * MyHandler, which calls the matching handler on the main thread. A countdown thread also posts
 * ticks through MyHandler. When a login response has state 200, handleSuccess saves the session
 * values to preferences and opens MainActivity.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenlerex.flyman.App;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.LoginBean;
import com.fenlerex.flyman.bean.PublicKeymodel;
import com.fenlerex.flyman.bean.VersionBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.NetUtil;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    private RelativeLayout relPsw, relSms;
    private View viewPsw, viewSms;
    private TextView sms_login_tv, pwd_code_type_tv;
    private ImageView back_iv, see_pwd_iv;
    private EditText etPhone, etPsw;
    private Button btnCode, btnLogin;
    private TextView tvRegister, tvForgetPsw;
    private EditText phone_et, pwd_code_et;
    /**
     * Toggled by each tap on see_pwd_iv. Because it starts true, the first tap shows the eye_open
     * icon and sets the input type to the password variation flag without TYPE_CLASS_TEXT.
     */
    private boolean isShowPwd = true;
    /**
     * Created in init before any listener is attached, so every callback that posts to it finds it
     * non-null.
     */
    private MyHandler mHandler;
    /**
     * Written by the error callback in doGetCode just before message 11 is posted, and read by
     * sendCodeError when the handler processes that message.
     */
    private String smsCodeError;
    private long time;
    //是密码登陆还是验证码登陆
    private int loginWay = 1;
    /**
     * Incremented once per getPublicKey call, before its request is sent.
     */
    public int errorNumber = 0;
    /**
     * Holds the most recent login response. Each login callback sets it before posting message
     * 100, because handleSuccess reads it instead of taking a parameter.
     */
    private BaseBean<LoginBean> loginBean;
    /**
     * Kept as a field so onDestroy can interrupt a countdown that is still running.
     */
    private Thread countDownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init runs, because getAllViews looks up its ids in
        // R.layout.login.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        init();
    }

    /**
     * Order matters here: the handler comes first, then the view lookups, then setListener, which
     * uses those views straight away.
     */
    private void init() {
        mHandler = new MyHandler(this);
        getAllViews();
        setListener();
    }

    /**
     * Asks the server for the version record of appType 2 and clientType 1, and passes any error
     * string to a toast.
     */
    private void checkVersion() {
        HashMap<String, Object> builder = new MapUtils().
                put("appType", 2).
                put("clientType", 1)
                .builder();
        new RequstPost<VersionBean>().
                go("https://api.example:9876/api/Common/getAppVersion", builder, new CallBack<BaseBean<VersionBean>>() {
                    @Override
                    public void Success(final BaseBean<VersionBean> response) {
                        // Only state 200 brings up the update dialog; any other state is ignored
                        // without a message.
                        if (response.getState() == 200) {
                            new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("版本更新：" + response.getData().getCode())
                                    .setContentText(response.getData().getDescription())
                                    .setConfirmText("更新")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            // Opening the download address with ACTION_VIEW lets
                                            // the system choose an app to handle the link.
                                            Uri content_url = Uri.parse(response.getData().getDownAddress());
                                            intent.setData(content_url);
                                            startActivity(intent);
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastManager.getInstance().showToast(LoginActivity.this, error);
                    }
                });
    }

    /**
     * Every id looked up here must exist in R.layout.login. If one is missing, findViewById
     * returns null and setListener throws when it attaches a listener.
     */
    private void getAllViews() {
        relPsw = (RelativeLayout) findViewById(R.id.rel_psw);
        relSms = (RelativeLayout) findViewById(R.id.rel_sms);
        viewPsw = findViewById(R.id.view_psw);
        viewSms = findViewById(R.id.view_sms);
        pwd_code_type_tv = (TextView) findViewById(R.id.pwd_code_type_tv);
        sms_login_tv = (TextView) findViewById(R.id.sms_login_tv);
        etPhone = (EditText) findViewById(R.id.et_pwd_phone);
        etPsw = (EditText) findViewById(R.id.et_pwd);
        btnCode = (Button) findViewById(R.id.btn_code);
        pwd_code_et = (EditText) findViewById(R.id.pwd_code_et);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        see_pwd_iv = (ImageView) findViewById(R.id.see_pwd_iv);
        tvForgetPsw = (TextView) findViewById(R.id.tv_forgetpassword);
        phone_et = (EditText) findViewById(R.id.phone_et);
        back_iv = (ImageView) findViewById(R.id.back_iv);
    }

    private void setListener() {
        // One listener handles every clickable view and picks the action by view id.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rel_psw:
                        selectPwdLogin();
                        break;
                    case R.id.rel_sms:
                        selectSmsLogin();
                        break;
                    case R.id.sms_login_tv:
                        // Switches the single pwd_code_et field between password mode (loginWay 1)
                        // and code mode (loginWay 2). The text is cleared so a value typed for one
                        // mode is not sent as the other.
                        if (loginWay == 1) {
                            pwd_code_type_tv.setText("验证码");
                            loginWay = 2;
                            see_pwd_iv.setVisibility(View.GONE);
                            btnCode.setVisibility(View.VISIBLE);
                            pwd_code_et.setText("");
                            pwd_code_et.setHint("请输入验证码");
                            sms_login_tv.setText("密码登录");
                            pwd_code_et.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            pwd_code_type_tv.setText("密码");
                            pwd_code_et.setText("");
                            pwd_code_et.setHint("请输入密码");
                            loginWay = 1;
                            see_pwd_iv.setVisibility(View.VISIBLE);
                            btnCode.setVisibility(View.GONE);
                            sms_login_tv.setText("短信验证码登录");
                            // The input type on return follows the current isShowPwd, so the eye
                            // icon and the field stay in step.
                            if (isShowPwd) {
                                pwd_code_et.setInputType(
                                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            } else {
                                pwd_code_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            }
                        }
                        break;
                    case R.id.btn_login://点击登陆
                        // The checks run in order (empty phone, empty password or code, phone
                        // format, network), and the first one that fails shows a toast and returns
                        // from onClick. For example, "1380013800" has only 10 characters and fails
                        // the format check.
                        String phone = phone_et.getText().toString().trim();
                        String code = pwd_code_et.getText().toString().trim();
                        if (phone.equals("")) {
                            ToastManager.getInstance().showToast(LoginActivity.this, "请输入手机号");
                            return;
                        }
                        if (code.equals("")) {
                            if (loginWay == 1) {
                                ToastManager.getInstance().showToast(LoginActivity.this, "请输入密码");
                            } else
                                ToastManager.getInstance().showToast(LoginActivity.this, "请输入验证码");
                            return;
                        }
                        // The format check only looks at the leading digit and the length:
                        // "13800138000" passes, while "23800138000" fails on startsWith.
                        if (!phone.startsWith("1") || phone.length() != 11) {
                            ToastManager.getInstance().showToast(LoginActivity.this, "请输入正确的手机号");
                            return;
                        }
                        if (!NetUtil.isNetwork(LoginActivity.this)) {
                            ToastManager.getInstance().showToast(LoginActivity.this, "请检查您的网络");
                            return;
                        }
                        loginDo(phone, code);
                        break;
                    case R.id.back_iv:
                        finish();
                        break;
                    case R.id.btn_code://获取验证码
                        getCode();
                        break;
                    case R.id.tv_register://注册
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.tv_forgetpassword://找回密码
                        Intent intent1 = new Intent();
                        intent1.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                        startActivity(intent1);
                        break;
                    case R.id.see_pwd_iv:
                        if (!isShowPwd) {
                            see_pwd_iv.setImageResource(R.mipmap.eye_close);
                            pwd_code_et.setInputType(
                                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            see_pwd_iv.setImageResource(R.mipmap.eye_open);
                            pwd_code_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        // Flipped after the icon and input type are set, so the branch above
                        // always acts on the state from before this tap.
                        isShowPwd = !isShowPwd;
                        break;
                    default:
                        break;
                }

            }
        };
        relSms.setOnClickListener(ocl);
        sms_login_tv.setOnClickListener(ocl);
        relPsw.setOnClickListener(ocl);
        btnLogin.setOnClickListener(ocl);
        back_iv.setOnClickListener(ocl);
        btnCode.setOnClickListener(ocl);
        tvRegister.setOnClickListener(ocl);
        tvForgetPsw.setOnClickListener(ocl);
        see_pwd_iv.setOnClickListener(ocl);
        // loginWay starts at 1, so this call finds its guard false and leaves the views as the
        // layout defines them.
        selectPwdLogin();
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only when the phone text is exactly 11 characters long.
                // onTextChanged receives the new text, so typing the eleventh digit enables the
                // button and deleting one disables it again.
                if (charSequence.length() == 11) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 选择短信验证码登录
     */
    private void selectSmsLogin() {
        // Works on etPsw, viewPsw and viewSms, not on the pwd_code_et field that the login click
        // reads. The guard makes repeated taps do nothing; 6 is passed to
        // setPasswordCheckListener, while the password mode passes 12.
        if (loginWay != 2) {
            loginWay = 2;
            etPsw.setHint("请输入您的验证码");
            etPsw.setText("");
            viewPsw.setVisibility(View.INVISIBLE);
            viewSms.setVisibility(View.VISIBLE);
            btnCode.setVisibility(View.VISIBLE);
            etPsw.setInputType(InputType.TYPE_CLASS_NUMBER);
            setPasswordCheckListener(etPsw, 6);
            Editable editable = etPsw.getText();
            // Moves the cursor to the end of the field. Since the text was just cleared, this is
            // position 0.
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * 选择密码登录
     */
    private void selectPwdLogin() {
        // Mirrors selectSmsLogin: it shows the password underline, hides the code button and sets
        // a text-password input type.
        if (loginWay != 1) {
            loginWay = 1;
            etPsw.setText("");
            viewPsw.setVisibility(View.VISIBLE);
            viewSms.setVisibility(View.INVISIBLE);
            etPsw.setHint("请输入您的密码");
            btnCode.setVisibility(View.INVISIBLE);
            etPsw.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setPasswordCheckListener(etPsw, 12);
            Editable editable = etPsw.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * 获取公钥
     */
    private void getPublicKey(final String phone, final String password) {
        // The counter goes up before the request, so it counts attempts whatever the result.
        errorNumber++;
        new RequestPost<PublicKeymodel>().go("https://api.example:9876/api/security/publicKey", "", new CallBack<PublicKeymodel>() {
            @Override
            public void Success(final PublicKeymodel mData) {
                // On state 200 the key is stored both in App.mPublicKey and in the "publicKey"
                // preference, and then loginDo runs again with the same phone and password. Any
                // other state shows a generic network-error toast.
                if (mData.getState() == 200) {
                    App.mPublicKey = mData.data.publicKey;
                    PreferencesUtils.putString(LoginActivity.this, "publicKey", mData.data.publicKey);
                    loginDo(phone, password);
                } else {
                    ToastManager.getInstance().showToast(LoginActivity.this, "网络错误");
                }
            }

        });
    }

    /**
     * One shared request object is used by both login branches in loginDo.
     */
    RequstPost<LoginBean> mRequstPost = new RequstPost<>();

    /**
     * 登录
     */
    public void loginDo(String phone, String password) {
        // loginWay chooses the payload. Password mode sends the secret under "password" with
        // loginMethod 0, and code mode sends it under "checkCode" with loginMethod 1. Both send
        // memberType 2.
        if (loginWay == 1) {
            HashMap<String, Object> stringObjectHashMap = new MapUtils().
                    put("memberPhone", phone).
                    put("password", password).
                    put("loginMethod", 0).
                    put("memberType", 2)
                    .builder();
            mRequstPost.go("https://api.example:9876/api/agency/common/login ", stringObjectHashMap, new CallBack<BaseBean<LoginBean>>() {
                @Override
                public void Success(BaseBean<LoginBean> response) {
                    super.Success(response);
                    // The password branch checks for state 200 here and shows the server message
                    // otherwise, so the handler only gets message 100 when the login succeeded.
                    // handleSuccess checks the state again anyway.
                    if (response.getState() == 200) {
                        loginBean = response;
                        mHandler.sendEmptyMessage(100);
                    } else {
                        Toast.makeText(LoginActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            HashMap<String, Object> mHaseMap = new MapUtils().
                    put("memberPhone", phone).
                    put("checkCode", password).
                    put("loginMethod", 1).
                    put("memberType", 2).builder();
            mRequstPost.go("https://api.example:9876/api/agency/common/login", mHaseMap, new CallBack<BaseBean<LoginBean>>() {
                @Override
                public void Success(BaseBean<LoginBean> response) {
                    super.Success(response);
                    // The code branch sends every response to the handler without checking it.
                    // When the state is not 200, handleSuccess shows the server message instead.
                    loginBean = response;
                    mHandler.sendEmptyMessage(100);
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Runs the same phone and network checks as the login button.
        String phone = phone_et.getText().toString().trim();
        if (phone.equals("")) {
            ToastManager.getInstance().showToast(this, "请输入手机号");
            return;
        }
        if (!phone.startsWith("1") || phone.length() != 11) {
            ToastManager.getInstance().showToast(this, "请输入正确的手机号");
            return;
        }
        if (!NetUtil.isNetwork(this)) {
            ToastManager.getInstance().showToast(this, "请检查您的网络");
            return;
        }
        // Disabling the button before the request stops a second tap from starting another
        // countdown thread. The handler enables it again only when the count reaches 0.
        btnCode.setEnabled(false);
        doGetCode(phone);
        // 60 秒倒计时，每秒通知一次按钮文字
        countDownThread = new Thread() {
            @Override
            public void run() {
                int second = 60;
                while (second >= 0) {
                    try {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = second--;
                        mHandler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt that arrives during sendMessage sets the thread's flag, so
                        // the next sleep throws straight away and the countdown still stops.
                        return;// 页面销毁时停止倒计时
                    }
                }
            }
        };
        countDownThread.start();
    }

    /**
     * 请求获取验证码
     */
    private void doGetCode(String phone) {
        // The network is checked again here even though getCode already checked it just before
        // calling this method.
        if (!NetUtil.isNetwork(this)) {
            ToastManager.getInstance().showToast(this, "请检查您的网络");
            return;
        }
        HashMap<String, Object> stringObjectHashMap = new MapUtils().
                put("memberPhone", phone).
                put("businessType", 1).
                put("memberType", 2).builder();
        new RequestPost<BaseBean>().go("https://api.example:9876/api/agency/common/getCheckCode ", stringObjectHashMap, new CallBack<BaseBean>() {
            @Override
            public void onError(String error) {
                super.onError(error);
                // The error text is stored before the message is posted, so sendCodeError can read
                // it on the main thread.
                smsCodeError = error;
                mHandler.sendEmptyMessage(11);
            }

            @Override
            public void Success(BaseBean response) {
                super.Success(response);
                // Only a message equal to the exact send-success text posts message 12. A
                // successful response with any other message shows no toast at all.
                if ("发送成功".equals(response.getMessage())) {
                    mHandler.sendEmptyMessage(12);
                }
            }
        });
    }


    /**
     * Called by MyHandler for message 12.
     */
    private void sendCodeSuccess() {
        ToastManager.getInstance().showToast(this, "验证码发送成功");
    }

    /**
     * Called by MyHandler for message 11. It shows whatever text doGetCode stored last.
     */
    private void sendCodeError() {
        ToastManager.getInstance().showToast(this, smsCodeError);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null until the first code request, so the null check covers screens where
        // no countdown ever started.
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
    }

    /**
     * 处理登陆成功后
     */
    private void handleSuccess() {
        // On state 200 this sets the alias "qishou" plus the delivery id, passes it to
        // App.handleAction with 3, and saves the token and profile fields. Both "superDeliveryId"
        // and "userId" get the same delivery id, and im_head gets the avatar path prefixed with
        // the image host. It then calls finish so that Back does not return to this screen.
        if (loginBean.getState() == 200) {
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            App.mAliaName = "qishou" + loginBean.getData().getSuperDeliveryId();
            App.handleAction(App.mAliaName, 3);
            PreferencesUtils.putString(LoginActivity.this, "token", loginBean.getData().getToken());
            PreferencesUtils.putString(LoginActivity.this, "superDeliveryId", loginBean.getData().getSuperDeliveryId());
            PreferencesUtils.putString(LoginActivity.this, "userId", loginBean.getData().getSuperDeliveryId());
            PreferencesUtils.putString(LoginActivity.this, "mobile", loginBean.getData().getMobile());
            PreferencesUtils.putString(LoginActivity.this, "im_account", loginBean.getData().getImAccout());
            PreferencesUtils.putString(LoginActivity.this, "im_pwd", loginBean.getData().getImPwd());
            PreferencesUtils.putString(this, "im_name", loginBean.getData().getMemberNickName());
            PreferencesUtils.putString(this, "im_head", "http://img.example/" + loginBean.getData().getAvatar());
            // MainActivity is started before finish, so the new screen is already queued when this
            // one closes.
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        } else {
            ToastManager.getInstance().showToast(this, loginBean.getMessage());
        }

    }

    // 处理倒计时、验证码发送结果和登录结果
    class MyHandler extends Handler {

        /**
         * Holds the activity through a weak reference so that pending messages do not keep a
         * destroyed activity in memory. Tick updates use the outer class's btnCode directly.
         */
        private WeakReference<Activity> mActivity;

        public MyHandler(Activity activity) {
            // The no-argument Handler constructor binds to the looper of the creating thread.
            // Since this is built in onCreate, handleMessage runs on the main thread, which is
            // what lets ticks from the countdown thread update the button.
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity sActivity = (LoginActivity) mActivity.get();
            // Message codes: 1 is a countdown tick with the seconds in arg1, 11 is a code request
            // error, 12 is a code sent, and 100 is a login response stored in loginBean.
            switch (msg.what) {
                case 1:
                    btnCode.setText(msg.arg1 + " s");
                    // The final tick (0) replaces the seconds text with the get-code label and
                    // enables the button again for another request.
                    if (msg.arg1 == 0) {
                        btnCode.setText("获取验证码");
                        btnCode.setEnabled(true);
                    }
                    break;
                case 11:
                    sActivity.sendCodeError();
                    break;
                case 12:
                    sActivity.sendCodeSuccess();
                    break;
                case 100:
                    sActivity.handleSuccess();
                    break;
            }
        }
    }

}
