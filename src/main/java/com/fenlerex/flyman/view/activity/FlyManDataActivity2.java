/*
 * Shows a static profile screen with the title set. Its back control opens LoginActivity without
 * finishing this screen, and the hardware back key is swallowed, so that control is the only way
 * to leave.
 */
package com.fenlerex.flyman.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;

public class FlyManDataActivity2 extends BaseActivity {

    private View ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flyman_data_2);

    initView();
    }

    private void initView() {
        ivBack = findViewById(R.id.v_goback);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("飞人资料");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FlyManDataActivity2.this, LoginActivity.class));
            }
        });
    }

    // Swallows the back key; other keys are reported as not handled
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
