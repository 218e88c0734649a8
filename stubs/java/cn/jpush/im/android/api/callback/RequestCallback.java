/** Stand-in for the JMessage SDK: the callback of a request that returns a result. */
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    /** Called on the main thread; responseCode 0 means success. */
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
