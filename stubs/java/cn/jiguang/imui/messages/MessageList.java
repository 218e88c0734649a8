/** Stand-in for the Aurora IMUI message list: a vertical RecyclerView of chat messages. */
package cn.jiguang.imui.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MessageList extends RecyclerView {
    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
