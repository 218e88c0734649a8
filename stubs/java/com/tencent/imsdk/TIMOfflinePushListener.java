/** Stand-in for the Tencent IM SDK: the listener for pushes received while offline. */
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
