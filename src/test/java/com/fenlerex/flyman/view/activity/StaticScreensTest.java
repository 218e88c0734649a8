/*
 * Checks simple screens for their title and back behaviour. From the user center it opens the
 * course, message and task screens in turn and expects each to finish on back. It then checks that
 * FlyManDataActivity2 ignores the hardware back key and that its back view starts LoginActivity
 * instead of finishing. The chat test builds ChatActivity and MessageListActivity from hand-made
 * intents and checks their input view, list view and title.
 */
package com.fenlerex.flyman.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.messages.MessageList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StaticScreensTest extends AppTestCase {

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Asserts the title, then taps v_goback, and returns the activity so the caller can check
     * isFinishing.
     */
    private static Activity titled(Activity activity, String title) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.v_goback).performClick();
        return activity;
    }

    /** User center opens course, messages, tasks: titled, back closes; FlyManData2: back → login, back key swallowed. */
    @Test
    public void staticScreensShowTitleAndGoBack() throws Exception {
        signIn();
        Activity center = Robolectric.buildActivity(UserCentralActivity.class).setup().get();
        // Waiting for the user's name shows that the profile reply has been applied before any row
        // is tapped.
        await(() -> "张三".contentEquals(((TextView) center.findViewById(R.id.name_tv)).getText()));
        int[] rows = {R.id.ll_super_course, R.id.ll_system_message, R.id.ll_task_central};
        String[] titles = {"超级课程", "消息通知", "任务中心"};
        for (int i = 0; i < rows.length; i++) {
            center.findViewById(rows[i]).performClick();
            // Each started intent is built and checked at once, so one row's intent is never read
            // in place of another's.
            assertTrue(titled(open(awaitStarted(center)), titles[i]).isFinishing());
        }
        Activity data = Robolectric.buildActivity(FlyManDataActivity2.class).setup().get();
        // A full down and up pair is sent, and the screen must still not be finishing afterwards.
        data.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        data.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Here v_goback must not finish the screen; it starts LoginActivity instead.
        assertFalse(titled(data, "飞人资料").isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(data).getNextStartedActivity().getComponent().getClassName());
    }

    /** ChatActivity, MessageListActivity (extras as map and main send them): input, list, title; back closes. */
    @Test
    public void chatScreensOpenAndClose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The second intent carries nickname and avatar extras, while the third carries only a
        // user name, so its expected title is that name, "test".
        Intent[] chats = {new Intent(app, ChatActivity.class), new Intent(app, MessageListActivity.class)
                .putExtra("user_name", "user2023").putExtra("userNickName", "张女士").putExtra("userHead", "http://img.example/u.png"),
                new Intent(app, MessageListActivity.class).putExtra("user_name", "test")};
        String[] titles = {"聊天", "张女士", "test"};
        for (int i = 0; i < chats.length; i++) {
            Activity chat = open(chats[i]);
            assertTrue(chat.findViewById(R.id.chat_input) instanceof ChatInputView);
            assertTrue(chat.findViewById(R.id.msg_list) instanceof MessageList);
            assertTrue(titled(chat, titles[i]).isFinishing());
        }
    }
}
