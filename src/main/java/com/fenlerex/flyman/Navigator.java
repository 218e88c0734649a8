package com.fenlerex.flyman;

import android.content.Context;
import android.content.Intent;

import com.fenlerex.flyman.view.activity.StartActivity;

/**
 * Opens screens from places without an activity (e.g. a push receiver).
 */
public class Navigator {

    /**
     * Opens the splash screen; the context may be a receiver's, hence a new task.
     */
    public static void startStart(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
