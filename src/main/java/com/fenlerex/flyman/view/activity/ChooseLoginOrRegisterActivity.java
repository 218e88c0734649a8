/*
 * Two-button entry screen that acts as its own click listener. onClick tells the buttons apart by
 * view id and opens the matching screen.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;

/**
 * First screen without a stored token: log in opens LoginActivity, register opens RegisterActivity.
 */
public class ChooseLoginOrRegisterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        // Both buttons share this activity as one listener instead of separate anonymous ones.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This screen is not finished, so back from the opened screen returns here; clicks from
        // any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
