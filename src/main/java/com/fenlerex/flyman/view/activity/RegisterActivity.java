/*
 * Runs sign-up: the user picks a city in CityActivity, enters a phone number, SMS code and
 * password, requests the code and then submits registration. A successful code request starts a
 * background thread that counts from 60 to 0 and posts each tick to a main-thread Handler, which
 * updates the code button; onDestroy interrupts that thread. The register button is enabled only
 * while all three text fields are non-empty. register() validates the input again before
 * doRegister posts the form with the region codes returned by the picker. On success the token and
 * member id are saved to preferences and the flow moves on to FlyManDataActivity.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.RegisterBean;
import com.fenlerex.flyman.bean.RegisterCityBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.NetUtil;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.util.HashMap;

/**
 * @describe 注册
 */
public class RegisterActivity extends BaseActivity implements TextWatcher {
    private LinearLayout ll_select_city, ll_agree;
    private EditText et_phone, et_code, et_pwd;
    private TextView tv_city, tv_getcode, tv_register,tv_title;
    private ImageView see_pwd_iv, iv_agree;
    /**
     * Reused for every registration submit; its type argument matches the
     * CallBack<BaseBean<RegisterBean>> passed in doRegister.
     */
    private final RequestPost mRequestPost = new RequestPost<BaseBean<RegisterBean>>();
    private boolean isShowPwd = false;//密码是否显示明文
    public int errorNumber = 0;
    /**
     * Agreement toggle state: it starts false, becomes true on the first tap of iv_agree and flips
     * on each later tap; register() proceeds only while it is false.
     */
    private boolean select;
    private View v_goback;
    /**
     * Region code from the city picker result, sent inside registerAddressVo and forwarded to
     * FlyManDataActivity; null until a city has been picked.
     */
    private String city;
    private String country;
    private String province;
    private Handler handler;
    /**
     * Display name from the same picker result as the codes.
     */
    private String cityName;
    private String countryName;
    private String provinceName;
    private TextView jumpxieyi;
    /**
     * Countdown worker created on each successful code request; kept in a field so onDestroy can
     * interrupt it.
     */
    private Thread countDownThread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        init();
    }

    /**
     * Order matters: getAllViews assigns the views that setParams and setListener use, and handler
     * is created here during onCreate, before any click can lead to a message being posted.
     */
    private void init() {
        getAllViews();
        setParams();
        setListener();
        initHandler();
    }

    private void getAllViews() {
        ll_select_city = (LinearLayout) findViewById(R.id.ll_select_city);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_register = (TextView) findViewById(R.id.tv_register);
        see_pwd_iv = (ImageView) findViewById(R.id.see_pwd_iv);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);
        v_goback = findViewById(R.id.v_goback);
        tv_title = (TextView) findViewById(R.id.tv_title);
        jumpxieyi = (TextView) findViewById(R.id.jumpxieyi);


    }

    private void setParams() {
        tv_title.setText("注册");
    }

    private void setListener() {
        setPasswordCheckListener(et_pwd);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_select_city:    //选择城市
                        // Request code 100 is the value onActivityResult matches to read back the
                        // picked city.
                        startActivityForResult(new Intent(RegisterActivity.this, CityActivity.class), 100);
                        break;
                    case R.id.tv_register:      //注册
                        register();
                        break;
                    case R.id.v_goback:      //返回
                        finish();
                        break;
                    case R.id.tv_getcode:      //获取验证码
                        getCode();
                        break;
                    case R.id.see_pwd_iv:     //查看密码
                        // When the text is currently shown, masking and the closed-eye icon are
                        // restored; otherwise the input type is switched and the open-eye icon
                        // shown. The flag flips afterwards so the next tap takes the other branch.
                        if (isShowPwd) {
                            see_pwd_iv.setImageResource(R.mipmap.eye_close);
                            et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        } else {
                            see_pwd_iv.setImageResource(R.mipmap.eye_open);
                            et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

                        }
                        // 切换密码显示状态
                        isShowPwd = !isShowPwd;
                        break;
                    case R.id.iv_agree://同意协议
                        // The first tap sets select to true and shows circle_nor; a second tap
                        // shows icon_agree and sets it back to false, the only state register()
                        // accepts.
                        if (!select) {
                            iv_agree.setBackgroundResource(R.mipmap.circle_nor);
                            select = true;
                        } else {
                            iv_agree.setBackgroundResource(R.mipmap.icon_agree);
                            select = false;
                        }
                        break;
                    case R.id.jumpxieyi:
                        Intent intent = new Intent(RegisterActivity.this, RegProtocolActivity.class);
                        intent.putExtra("url", "http://www.service.example/license/D.html");
                        intent.putExtra("title", "使用协议");
                        startActivity(intent);
                        break;
                }
            }
        };

        ll_select_city.setOnClickListener(listener);
        tv_register.setOnClickListener(listener);
        ll_agree.setOnClickListener(listener);
        v_goback.setOnClickListener(listener);
        tv_getcode.setOnClickListener(listener);
        see_pwd_iv.setOnClickListener(listener);
        iv_agree.setOnClickListener(listener);
        jumpxieyi.setOnClickListener(listener);

        // The activity is the watcher for all three fields, so onTextChanged re-checks every field
        // whenever any one of them changes.
        et_code.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from the picker that carries data updates the
        // fields. tv_city shows the name extra, which register() later compares against the
        // placeholder text.
        if (requestCode == 100 && data != null) {
            String name = data.getStringExtra("name");
            city = data.getStringExtra("city");
            country = data.getStringExtra("country");
            province = data.getStringExtra("province");
            cityName = data.getStringExtra("cityName");
            countryName = data.getStringExtra("countryName");
            provinceName = data.getStringExtra("provinceName");
            tv_city.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the countdown thread from sleep; its catch block returns, so no more
        // tick messages reach the handler after the screen is gone.
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
    }

    private void initHandler() {
        // Created on the UI thread during onCreate, so messages sent from the countdown thread or
        // from network callbacks are handled on that thread, where views may be touched.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Countdown tick, where arg1 is the remaining seconds: arg1 45 shows "45 s".
                    // At 0 the label is restored and the button re-enabled, ending the lockout
                    // started in doGetCode.
                    case 1:
                        tv_getcode.setText(msg.arg1 + " s");
                        if (msg.arg1 == 0) {
                            tv_getcode.setText("获取验证码");
                            tv_getcode.setEnabled(true);
                        }
                        break;
                    // Server message from a failed registration, posted by doRegister.
                    case 3:
                        Toast.makeText(RegisterActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * @describe 注册
     */
    public void register() {
        // Inputs are trimmed, so an all-space field that enabled the register button still fails
        // the empty checks below.
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String city = tv_city.getText().toString();
        // The placeholder text means no city has been chosen in the picker.
        if (city.equals("选择城市") || city.isEmpty()) {
            ToastManager.getInstance().showToast(this, "请选择城市");
            return;
        }
        if (phone.equals("")) {
            ToastManager.getInstance().showToast(this, "请输入手机号");
            return;
        }
        // Only a minimum length is checked here: "1380013" (7 digits) is rejected. getCode also
        // requires a leading 1 and exactly 11 characters.
        if (phone.length() < 11) {
            ToastManager.getInstance().showToast(this, "请输入正确的手机号");
            return;
        }
        if (code.equals("")) {
            ToastManager.getInstance().showToast(this, "请输入验证码");
            return;
        }
        if (pwd.equals("")) {
            ToastManager.getInstance().showToast(this, "请输入密码");
            return;
        }

        // Applies to the trimmed password: "12345" fails and "123456" passes.
        if (pwd.length() < 6) {
            ToastManager.getInstance().showToast(this, "请输入6位以上密码");
            return;
        }

        if (!select) {    //已同意用户协议
            // The last argument is the image code, passed empty.
            doRegister(phone, code, pwd, "");
        } else {
            ToastManager.getInstance().showToast(this, "请同意用户协议");
        }
    }

    private void getCode() {
        String mobile = et_phone.getText().toString().trim();

        if (mobile.equals("")) {
            ToastManager.getInstance().showToast(this, "请输入手机号");
            return;
        } else if (!mobile.startsWith("1") || mobile.length() != 11) {
            ToastManager.getInstance().showToast(this, "请输入正确的手机号");
            return;
        }

        if (!NetUtil.isNetwork(this)) {
            ToastManager.getInstance().showToast(this, "请检查您的网络");
            return;
        }
        doGetCode(mobile);
    }


    private void doGetCode(String mobile) {
        // Disabled before the request so repeated taps cannot send again. onError and a non-200
        // state re-enable it, while a successful send leaves it disabled until the countdown
        // reaches 0.
        tv_getcode.setEnabled(false);
        HashMap<String, Object> map = new MapUtils()
                .put("memberPhone", mobile)
                .put("businessType", 0)
                .put("memberType", 2)
                .builder();
        new RequstPost<BaseBean>().go("https://api.service.example:9876/api/agency/common/getCheckCode ", map, new CallBack<BaseBean>() {

            @Override
            public void onError(String message) {
                super.onError(message);
                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                tv_getcode.setEnabled(true);
            }

            @Override
            public void Success(BaseBean bean) {
                super.Success(bean);
                if (bean.getState() == 200) {
                    Toast.makeText(RegisterActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    countDownThread = new Thread() {
                        @Override
                        public void run() {
                            // Sends 61 ticks, from 60 down to 0, one second apart, so the button
                            // stays locked for about a minute.
                            for (int i = 60; i >= 0; i--) {
                                Message message;
                                try {
                                    message = new Message();
                                    message.what = 1;
                                    message.arg1 = i;
                                    handler.sendMessage(message);
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    return;//页面销毁时停止倒计时
                                }
                            }
                        }
                    };
                    countDownThread.start();
                } else {
                    ToastManager.getInstance().showToast(RegisterActivity.this, bean.getMessage());
                    tv_getcode.setEnabled(true);
                }
            }
        });
    }

    private void doRegister(String phone, String code, String password, String imageCode) {
        // Checked here rather than in register(), so validation messages still appear while
        // offline.
        if (!NetUtil.isNetwork(this)) {
            ToastManager.getInstance().showToast(this, "请检查您的网络");
            return;
        }
        // Built from the codes saved in onActivityResult; the three codes travel in the request as
        // registerAddressVo.
        RegisterCityBean cityBean = new RegisterCityBean();
        cityBean.setDistrictCode(country);
        cityBean.setCityCode(city);
        cityBean.setProvinceCode(province);
        HashMap<String, Object> map = new MapUtils()
                .put("memberPhone", phone)
                .put("checkCode", code)
                .put("memberType", 2)
                .put("password", password)
                .put("registerAddressVo", cityBean)
                .builder();
        mRequestPost.go("https://api.service.example:9876/api/agency/common/register", map, new CallBack<BaseBean<RegisterBean>>() {
            @Override
            public void onError(String message) {
                super.onError(message);
                ToastManager.getInstance().showToast(RegisterActivity.this, message);
            }

            @Override
            public void Success(BaseBean<RegisterBean> bean) {
                super.Success(bean);
                // State 200 counts as success. The token and memberId from the response data are
                // stored under "token" and "userId", and ResetPasswordActivity reads "userId" back
                // as its memberId.
                if (bean.getState() == 200) {
                    PreferencesUtils.putString(RegisterActivity.this, "token", bean.getData().getToken());
                    PreferencesUtils.putString(RegisterActivity.this, "userId", bean.getData().getMemberId() + "");
                    // The region codes and the displayed city name are passed on, and finish()
                    // removes the register screen from the back stack.
                    Intent intent = new Intent(RegisterActivity.this, FlyManDataActivity.class);
                    intent.putExtra("country", country);
                    intent.putExtra("city", city);
                    intent.putExtra("province", province);
                    intent.putExtra("cityName", tv_city.getText().toString());
                    startActivity(intent);
                    finish();


                } else {
                    // Any other state routes the server message through the handler, which shows
                    // it as a toast.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = bean.getMessage();
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Required by TextWatcher; no work is needed before or after a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses untrimmed text. With phone and code filled but the password empty, the button stays
        // disabled, while a single space already counts as filled.
        if (TextUtils.isEmpty(et_code.getText().toString()) || TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(et_pwd.getText().toString())) {
            tv_register.setEnabled(false);
        } else {
            tv_register.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
