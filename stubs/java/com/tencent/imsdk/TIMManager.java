/** Stand-in for the Tencent IM SDK: the IM manager, which keeps the offline push listener. */
package com.tencent.imsdk;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private TIMOfflinePushListener offlinePushListener;

    public static TIMManager getInstance() {
        return instance;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }
}
