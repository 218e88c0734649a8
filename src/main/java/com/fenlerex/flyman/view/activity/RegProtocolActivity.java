/*
 * Shows a web page full screen: the title text and the address both come from the launching
 * intent's extras, and tapping the back view finishes the activity.
 */
package com.fenlerex.flyman.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;

/**
 * Web page screen: shows the extra "url" under the title "title"; the back view closes it.
 */
public class RegProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById, or the lookups below find nothing.
        setContentView(R.layout.activity_reg_protocol);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        WebView web_view = findViewById(R.id.web_view);
        web_view.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.v_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the one that started it.
                finish();
            }
        });
    }
}
