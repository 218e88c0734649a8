/**
 * Stand-in for the JPush SDK: initialisation and the sequence-based alias calls. There is no push
 * server; the alias is kept in memory. The application context given to {@link #init} is the
 * Jiguang core context that the JMessage stand-in also uses.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static Context context;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        JPushInterface.context = context.getApplicationContext();
    }

    /** The application context given to {@link #init}, or null before it. */
    public static Context getContext() {
        return context;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /**
     * The real SDK answers through a JPushMessageReceiver with the given sequence; the app has
     * none, so the query has no observable result.
     */
    public static void getAlias(Context context, int sequence) {
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
