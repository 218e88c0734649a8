package com.fenlerex.flyman.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenlerex.flyman.R;

/**
 * Chat with one user: the chat screen's views, titled with the extra "userNickName", or "user_name" when there is none.
 */
public class MessageListActivity extends ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("userNickName");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(TextUtils.isEmpty(name) ? getIntent().getStringExtra("user_name") : name);
    }
}
