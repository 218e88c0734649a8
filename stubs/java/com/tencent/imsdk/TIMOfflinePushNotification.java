/**
 * Stand-in for the Tencent IM SDK: one offline push. There is no IM server in the stand-in, so
 * none are created.
 */
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class TIMOfflinePushNotification {
    private static final String CHANNEL_ID = "tim_offline_push";
    private final TIMGroupReceiveMessageOpt groupReceiveMsgOpt;
    private final String title;
    private final String content;

    TIMOfflinePushNotification(TIMGroupReceiveMessageOpt groupReceiveMsgOpt, String title, String content) {
        this.groupReceiveMsgOpt = groupReceiveMsgOpt;
        this.title = title;
        this.content = content;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    /** Shows this push as a system notification with the given small icon. */
    public void doNotify(Context context, int iconRes) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        nm.notify(CHANNEL_ID.hashCode(), builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(content).build());
    }
}
