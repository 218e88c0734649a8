/*
 * Lets a signed-in user change their password. The confirm button runs local checks on three text
 * fields. It then posts the old and new password, the stored mobile number and the cached public
 * key to the update endpoint. When the server answers with state 10088, the screen fetches a fresh
 * public key, caches it in App.mPublicKey and in preferences, and resends the same request;
 * errorNumber caps how many fetches happen before the server's message is shown. A successful
 * change clears stored preferences and the activity stack and opens LoginActivity.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.manager.ActivityManager;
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

import java.util.HashMap;

public class ModifyPswActivity extends BaseActivity {

    private TextView tvTitle;

    private EditText etOldPsw;
    private EditText etNewPsw;
    private EditText etConfirmPsw;

    private Button btnConfirm;

    private ImageView imgBack;
    private final RequestPost mRequestPost = new RequestPost<>();
    /**
     * Counts public-key fetches. getPublicKey increments it, and it is reset to 0 only when a
     * state-10088 reply arrives while the count is above 3. Trace from 0: the first four 10088
     * replies each trigger a fetch (count 1 to 4); the fifth sees 4 > 3, resets to 0 and shows the
     * server message instead.
     */
    public int errorNumber = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
        setEvent();
    }

    private void setEvent() {
        setPasswordCheckListener(etOldPsw);
        setPasswordCheckListener(etNewPsw);
        setPasswordCheckListener(etConfirmPsw);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPsw();
            }
        });
    }

    /**
     * Checks in order and stops at the first failure with a toast: the old password must be
     * non-empty and at least 6 characters, the new password likewise, then the confirmation must
     * equal the new password exactly. For example, a 5-character old password never reaches the
     * new-password checks.
     */
    private void modifyPsw() {
        String oldPsw = etOldPsw.getText().toString();
        if (TextUtils.isEmpty(oldPsw)) {
            ToastManager.getInstance().showToast(this, "请输入旧密码");
            return;
        }
        if (oldPsw.length() < 6) {
            ToastManager.getInstance().showToast(this, "请输入6位以上密码");
            return;
        }

        String newPsw = etNewPsw.getText().toString();
        if (TextUtils.isEmpty(newPsw)) {
            ToastManager.getInstance().showToast(this, "请输入新密码");
            return;
        }
        if (newPsw.length() < 6) {
            ToastManager.getInstance().showToast(this, "请输入6位以上密码");
            return;
        }

        // The confirm field needs no length check of its own, because being equal to the
        // already-checked new password implies it.
        if (!newPsw.equals(etConfirmPsw.getText().toString())) {
            ToastManager.getInstance().showToast(this, "两次密码不一致");
            return;
        }
        // The mobile number comes from preferences, not from the form. This first attempt sends
        // whatever key App.mPublicKey already holds.
        modifyPassword(oldPsw, newPsw, PreferencesUtils.getString(this, "mobile", ""));
    }

    /**
     * Called only from the 10088 branch. On state 200 it stores the key in App.mPublicKey (which
     * modifyPassword reads) and in preferences, then retries with the same arguments. Any other
     * state shows a network-error toast, and the retry chain stops.
     */
    private void getPublicKey(String mOldPsw, String mNewPsw, String mPhone) {
        errorNumber++;

        mRequestPost.go("https://api.delivery.example:9876/api/security/publicKey", "", new CallBack<PublicKeymodel>() {
            @Override
            public void Success(PublicKeymodel keymodel) {
                if (keymodel.getState() == 200) {
                    App.mPublicKey = keymodel.data.publicKey;
                    PreferencesUtils.putString(ModifyPswActivity.this, "publicKey", keymodel.data.publicKey);
                    modifyPassword(mOldPsw, mNewPsw, mPhone);
                } else {
                    ToastManager.getInstance().showToast(ModifyPswActivity.this, "网络错误");
                }
            }
        });
    }

    private void modifyPassword(String mOldPsw, String mNewPsw, String mPhone) {
        // The old password travels under the key code. publicKey is read from App.mPublicKey when
        // the map is built, so a retry after getPublicKey carries the freshly fetched key.
        HashMap<String, Object> map = new MapUtils().put("code", mOldPsw)
                .put("mobile", mPhone)
                .put("newPwd", mNewPsw)
                .put("publicKey", App.mPublicKey)
                .put("type", 1)
                .builder();
        mRequestPost.go("https://api.delivery.example:9876/api/superDelivery/updateSuperDeliveryPwd", map, new CallBack<BaseBean>() {
            @Override
            public void Success(BaseBean bean) {
                super.Success(bean);
                // On state 200, activities are removed and every preference is cleared, including
                // the mobile and publicKey values this screen reads and writes. Only then is
                // LoginActivity started.
                if (bean.getState() == 200) {
                    App.handleAction(App.mAliaName, 2);
                    ActivityManager.getInstance().removeAll();
                    PreferencesUtils.clearAll(ModifyPswActivity.this);
                    ToastManager.getInstance().showToast(ModifyPswActivity.this, "修改密码成功");
                    startActivity(new Intent(ModifyPswActivity.this, LoginActivity.class));
                } else if (bean.getState() == 10088) {
                    if (errorNumber > 3) {
                        errorNumber = 0;
                        ToastManager.getInstance().showToast(ModifyPswActivity.this, bean.getMessage());
                    } else {
                        getPublicKey(mOldPsw, mNewPsw, mPhone);
                    }
                } else {
                    ToastManager.getInstance().showToast(ModifyPswActivity.this, bean.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastManager.getInstance().showToast(ModifyPswActivity.this, msg);
            }
        });
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("修改密码");

        etOldPsw = findViewById(R.id.et_old_psw);
        etNewPsw = findViewById(R.id.et_new_psw);
        etConfirmPsw = findViewById(R.id.et_confirm_psw);

        btnConfirm = findViewById(R.id.btn_confirm);
    }
}
