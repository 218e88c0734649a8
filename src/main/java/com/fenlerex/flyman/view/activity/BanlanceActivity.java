/*
 * Shows three account figures passed in as the intent extras "yue", "amount" and "total", and
 * opens CashActivity when either cash view is tapped. The "yue" value is forwarded to that screen.
 * init reads the extras first, because getAllViews writes them into the text views straight away.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;

public class BanlanceActivity extends BaseActivity {

    private View v_goback;
    private TextView tv_title;
    private LinearLayout ll_cash;
    /**
     * Read from the intent, displayed, and passed unchanged to CashActivity.
     */
    private String yue;
    private String amount;
    private String total;
    private TextView tvTotal;
    private TextView tvAmount;
    private TextView tvYuE;
    private TextView tv_cash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance);
        init();
    }

    private void init() {
        // Extras must be read before getAllViews, which copies these fields into the text views.
        Intent intent = getIntent();
        yue = intent.getStringExtra("yue");
        amount = intent.getStringExtra("amount");
        total = intent.getStringExtra("total");

        getAllViews();
        setParams();
        setListener();
    }

    private void getAllViews() {
        v_goback = findViewById(R.id.v_goback);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tvYuE = (TextView) findViewById(R.id.tv_yue);
        ll_cash = (LinearLayout) findViewById(R.id.ll_cash);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        tvTotal = (TextView) findViewById(R.id.tv_total);

        // The string concatenation turns a missing extra into the text "null" rather than failing.
        tvYuE.setText(""+yue);
        tvAmount.setText(""+amount);
        tvTotal.setText(""+total);
    }

    private void setParams() {
        tv_title.setText("账户余额");
    }

    private void setListener() {

        // One listener serves all three views and dispatches on the view id.
        View.OnClickListener onClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.v_goback:
                       BanlanceActivity.this.finish();
                       break;
                    case R.id.tv_cash:
                    // The cash text and the cash row share one action.
                    case R.id.ll_cash:
                        Intent intent = new Intent();
                        // Passes the same "yue" string this screen received, with no reformatting.
                        intent.putExtra("yue", yue);
                        intent.setClass(BanlanceActivity.this, CashActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        };
        v_goback.setOnClickListener(onClickListener);
        tv_cash.setOnClickListener(onClickListener);
        ll_cash.setOnClickListener(onClickListener);
    }
}
