/*
 * Receives the subscription handle and any request failure.
 */
package base.rxnet.base;

import io.reactivex.disposables.Disposable;

/**
 * Rxjava 封装 网络请求
 */

public interface IBaseCallback {

    void onDisposable(Disposable disposable);
    void onFailure(Throwable e);
}
