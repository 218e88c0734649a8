/*
 * Base observer for network requests. With the two-argument constructor and isShow true,
 * onSubscribe opens a progress dialog, and either terminal callback, onError or onComplete, closes
 * it. Subclasses override onNext to take the result.
 */
package base.rxnet.base;

import android.app.ProgressDialog;
import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base of RxObserver. With isShow a progress dialog is shown from subscription until the request
 * completes or fails.
 */
public abstract class BaseObserver<T> implements Observer<T>, IBaseCallback {
    private Context context;
    private boolean isShow;
    private ProgressDialog dialog;

    /**
     * With this constructor, context stays null, so onSubscribe never shows a dialog.
     */
    public BaseObserver() {
    }

    public BaseObserver(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (isShow && context != null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    /**
     * Nulling the field after dismissing means a second terminal call finds nothing left to
     * dismiss.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
