/**
 * Stand-in for the Aurora IMUI chat input: a text field with a send button above a menu container.
 * The container holds the input menus (none in the stand-in), so it stays hidden.
 */
package cn.jiguang.imui.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ChatInputView extends LinearLayout {
    private final FrameLayout menuContainer;

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        EditText input = new EditText(context);
        inputRow.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        inputRow.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuContainer = new FrameLayout(context);
        menuContainer.setVisibility(View.GONE);
        addView(menuContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Sets the height in px of the menu container, usually the soft keyboard's height. */
    public void setMenuContainerHeight(int height) {
        ViewGroup.LayoutParams params = menuContainer.getLayoutParams();
        params.height = height;
        menuContainer.setLayoutParams(params);
    }
}
