/*
 * A withdrawal screen. On creation it reads "yue" from the intent, then requests withdrawal setup
 * data using the stored "userId". A reply with state 200 stores the CashBean and posts message 1,
 * and the handler fills in the account and balance and replaces yue with the server total.
 * withdraw checks that the amount is present, is a whole number above zero and is within yue, then
 * posts the account, the mobile number and the amount. The TextWatcher enables the button and
 * swaps the hint line as the amount field empties or fills.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.utils.MapUtils;
import base.views.BaseActivity;

import com.fenlerex.flyman.R;
import com.fenlerex.flyman.bean.CashBean;
import com.fenlerex.flyman.network.CallBack;
import com.fenlerex.flyman.network.RequestPost;
import com.fenlerex.flyman.network.RequstPost;
import com.fenlerex.flyman.utils.PreferencesUtils;

import java.util.HashMap;

public class CashActivity extends BaseActivity implements TextWatcher {

    private View v_goback;
    private TextView account_tv;
    private TextView money_tv;
    private TextView tv_title;
    private TextView tv_cash;
    private EditText etAmount;
    /**
     * Starts as the intent extra and is replaced by the server total in initUI; withdraw uses it
     * as the upper limit.
     */
    private String yue;
    private Button btn_cash;

    /**
     * Stays null until the setup request returns state 200; withdraw and onTextChanged both check
     * for this.
     */
    private CashBean cashBean;

    /**
     * Created with the no-argument Handler on the thread that builds the activity, so initUI
     * touches the views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                initUI();
            }
        }
    };

    private void initUI() {
        account_tv.setText(cashBean.getAlipayAccount());
        // The same text is restored by onTextChanged when the amount field is cleared.
        money_tv.setText("账户余额：¥" + cashBean.getTotalAmount() + "，只能整数提现");

        //账户余额
        yue = cashBean.getTotalAmount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cash);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        yue = intent.getStringExtra("yue");

        getAllViews();
        setParams();
        // The request is asynchronous, so cashBean can still be null while the user types.
        getData();
        setListener();
    }

    private void getData() {
        HashMap<String, Object> paramsMap = new MapUtils()
                .put("deliveryId", PreferencesUtils.getString(this, "userId", ""))
                .builder();
        new RequestPost<CashBean>().go("https://api.courier.example:9876/api/agency/delivery/withdrawInit", paramsMap, new CallBack<BaseBean<CashBean>>() {
            @Override
            public void Success(BaseBean<CashBean> cashBean) {
                super.Success(cashBean);
                // Any other state leaves cashBean null, and withdraw then sends nothing.
                if (cashBean.getState() == 200) {
                    CashActivity.this.cashBean = cashBean.getData();
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(String msg) {
                // Only delegates to the base callback; the screen shows nothing of its own.
                super.onError(msg);
            }
        });
    }

    private void getAllViews() {
        v_goback = findViewById(R.id.v_goback);
        account_tv = (TextView) findViewById(R.id.account_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        btn_cash = (Button) findViewById(R.id.btn_cash);
        etAmount = (EditText) findViewById(R.id.et_amount);
    }

    private void setParams() {
        tv_title.setText("提现");
    }

    private void setListener() {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_goback:
                        CashActivity.this.finish();
                        break;
                    case R.id.tv_cash:
                    case R.id.btn_cash:
                        //提现
                        withdraw();
                        break;
                }

            }
        };
        v_goback.setOnClickListener(onClickListener);
        tv_cash.setOnClickListener(onClickListener);
        btn_cash.setOnClickListener(onClickListener);
        // The activity itself is the watcher; see onTextChanged.
        etAmount.addTextChangedListener(this);
    }

    private void withdraw() {
        // The text is captured here, and later checks use this copy.
        String amount = etAmount.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            ToastManager.getInstance().showToast(this, "请输入提现金额");
            return;
        }

        // Normalizes the field, so "007" becomes "7". Integer.parseInt accepts only an optional
        // sign and digits. The setText call fires onTextChanged again.
        etAmount.setText("" + Integer.parseInt(etAmount.getText().toString()));

        // Rejects "0" and negative values such as "-5".
        if (Integer.parseInt(amount) <= 0) {
            ToastManager.getInstance().showToast(this, "请输入正确的提现金额");
            return;
        }

        // The limit is skipped when yue is null or empty. For example, amount "100" with yue
        // "99.5" gives 100.0 > 99.5, so the request is refused.
        if (yue != null && !"".equals(yue)) {
            if (Double.parseDouble(amount) > Double.parseDouble(yue)) {
                ToastManager.getInstance().showToast(this, "提现金额不能大于账户余额");
                return;
            }
        }

        // The whole-number amount is sent as a double, for example "100" becomes 100.0.
        double drawAccount = Double.valueOf(amount);

        String mobile = PreferencesUtils.getString(this, "mobile", "");
        // With no stored mobile, or before setup data arrives, the method returns without a
        // request or a message.
        if (!TextUtils.isEmpty(mobile) && cashBean != null) {
            // The stored mobile must be a digits-only string that fits in a long.
            long deliveryMobile = Long.parseLong(mobile);

            HashMap<String, Object> paramsMap = new MapUtils()
                    .put("aliPayAccount", cashBean.getAlipayAccount())
                    .put("deliveryMobile", deliveryMobile)
                    .put("drawAccount", drawAccount)
                    .builder();

            new RequstPost<BaseBean>().go("https://api.courier.example:9876/api/agency/delivery/deliveryRequestWithdrawal", paramsMap, new CallBack<BaseBean>() {
                @Override
                public void Success(BaseBean baseBean) {

                    // On state 200 it opens UserCentralActivity and finishes this screen; any
                    // other state shows the server message.
                    if (baseBean.getState() == 200) {
                        ToastManager.getInstance().showToast(CashActivity.this, "提现申请成功，等待审核");
                        Intent intent = new Intent(CashActivity.this, UserCentralActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastManager.getInstance().showToast(CashActivity.this, baseBean.getMessage());
                    }
                }

                @Override
                public void onError(String msg) {
                    // Shows the error text passed to the callback.
                    ToastManager.getInstance().showToast(CashActivity.this, msg);
                }
            });
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text enables the button and replaces the balance line with the fee note. Empty text
        // disables the button and restores the balance line, but only once cashBean has loaded.
        if (s.length() > 0) {
            btn_cash.setEnabled(true);
            money_tv.setText("提现手续费为：0.6%");
        } else {
            btn_cash.setEnabled(false);
            if (cashBean != null)
                money_tv.setText("账户余额：¥" + cashBean.getTotalAmount() + "，只能整数提现");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
