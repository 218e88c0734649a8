/*
 * Adapts BaseObserver to three abstract callbacks. Each subscription, value and error goes first
 * to the base class, then to onDisposable, onSuccess or onFailure. Subclasses keep the Disposable
 * from onDisposable so they can cancel the request later.
 */
package base.rxnet.client;

import android.content.Context;

import base.rxnet.base.BaseObserver;

import io.reactivex.disposables.Disposable;

/**
 * 观察者模式
 * <p>
 * 缺点：内存泄露    停止请求（可以在Activity的OnStop()中）
 * 需要Manager
 * 请求框架Rxjava+Retrofit+Okhttp
 */

public abstract class RxObserver<T> extends BaseObserver<T> {
    /**
     * context 当前屏幕 因为弹窗窗口
     * <p>
     * Rxactivity 传递
     */
    public RxObserver() {

    }
    /**
     * context 当前屏幕 因为弹窗窗口
     * <p>
     * Rxactivity 传递
     */
    public RxObserver(Context context, boolean isShow) {
        super(context, isShow);
    }
    public abstract void onDisposable(Disposable disposable);

    public abstract void onSuccess(T result);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T t) {
        // The base handling runs before onSuccess, so any base-class state changes are already in
        // place when subclasses see the result.
        super.onNext(t);

        onSuccess(t);
    }

    /**
     * if 则不弹出
     */
    int[] codes = new int[]{};

    private boolean isShowToast(int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        onFailure(e);
        // The stack trace is printed after onFailure returns, so it appears even when the subclass
        // handles the error.
        e.printStackTrace();

    }

    @Override
    public void onSubscribe(Disposable value) {
        super.onSubscribe(value);
        onDisposable(value);
    }
}
