/** Stand-in for the JMessage SDK: internal access to the SDK's application context. */
package cn.jpush.im.android.api.jmrtc;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JMRTCInternalUse {
    /** The Jiguang core context, set by JPushInterface.init. */
    public static Context getApplicationContext() {
        return JPushInterface.getContext();
    }
}
