/*
 * Toasts through the application context, so callers need no activity; ToastManager posts the
 * toast to the main thread.
 */
package com.fenlerex.flyman.utils;

import android.content.Context;

import base.manager.ToastManager;

import com.fenlerex.flyman.App;

public class UiUtils {

    public static void toast(String msg) {
        ToastManager.getInstance().showToast(getContext(), msg);
    }

    public static Context getContext() {
        return App.getContext();
    }
}
