package com.fenlerex.flyman.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While the keep-alive service works, screen on/off and unlock broadcasts make sure the location
 * client (and with it the 60 s heartbeat of LocationManager) is running.
 */
public class KeepLiveManager {
    private static BroadcastReceiver receiver;

    public static synchronized void registerBroadCast(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // mStartLngLat is set by the first location fix; until then, each screen-on starts
                // a new location client.
                if (LocationManager.getInstance().mStartLngLat == null) {
                    LocationManager.init(context.getApplicationContext());
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public static synchronized void unRegisterBroadCast(Context context) {
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }
}
