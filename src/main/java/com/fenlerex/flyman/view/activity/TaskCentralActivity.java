/*
 * Shows a static page from the task_central layout with a fixed title; its only behaviour is the
 * back view, which closes the screen.
 */
package com.fenlerex.flyman.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.views.BaseActivity;

import com.fenlerex.flyman.R;

public class TaskCentralActivity extends BaseActivity {
    private View v_goback;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_central);
        init();
    }

    /**
     * Views must be looked up first, or setting the title and attaching the listener would hit
     * null fields.
     */
    private void init() {
        getAllViews();
        setParams();
        setListener();
    }

    private void getAllViews() {
        v_goback = findViewById(R.id.v_goback);
        tv_title = findViewById(R.id.tv_title);
    }

    private void setParams() {
        tv_title.setText("任务中心");
    }

    private void setListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handles only the back view's id, the single view this listener is attached to.
                switch (view.getId()) {
                    case R.id.v_goback: {
                        finish();
                    }
                    break;
                }
            }
        };
        v_goback.setOnClickListener(clickListener);
    }
}
