/*
 * A chat screen made of a ChatInputView and a MessageList under a titled header. It finds the
 * views, then sets the title and a fixed menu container height, and registers the back view, which
 * finishes the activity.
 */
package com.fenlerex.flyman.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import base.views.BaseActivity;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.messages.MessageList;

import com.fenlerex.flyman.R;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private View iv_goback;
    private ChatInputView chat_input;
    private MessageList msg_list;
    private InputMethodManager mImm;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        // initView must run first, because initData and initListener use the views it assigns.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_goback = findViewById(R.id.v_goback);
        chat_input = (ChatInputView) findViewById(R.id.chat_input);
        msg_list = (MessageList) findViewById(R.id.msg_list);

        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initData() {
        tv_title.setText("聊天");

        // The fixed value is passed straight to the input view's menu container height.
        chat_input.setMenuContainerHeight(819);
    }

    private void initListener() {
        iv_goback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener; other ids do nothing.
        switch (v.getId()){
            case R.id.v_goback:
                finish();
                break;
        }
    }
}
