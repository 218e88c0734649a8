/*
 * Sets out the contracts of the two posting clients side by side. RequestPost calls back on its
 * worker thread and passes the raw error text. RequstPost calls back on the main thread and
 * reduces every failure to one fixed message. Each test posts the same login map to a working URL,
 * a missing path and a closed local port; the error helper waits until the recording callback's
 * onError fires.
 */
package com.fenlerex.flyman.network;

import android.os.Looper;

import com.fenlerex.flyman.AppTestCase;
import com.fenlerex.flyman.bean.LoginBean;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import base.rxnet.base.BaseBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class RequestPostTest extends AppTestCase {
    private static final String LOGIN = "https://api.example:9876/api/agency/common/login";
    private static final String MISSING = "https://api.example:9876/api/agency/common/nothing";
    /**
     * Nothing normally listens on port 1 of the loopback address, so the connection fails.
     */
    private static final String DOWN = "http://127.0.0.1:1/api/agency/common/login";

    /** Rule: RequestPost answers on its worker thread, parsed as the CallBack's type; a 404 or no connection → onError. */
    @Test
    public void requestPostDeliversOnWorkerThread() {
        AtomicReference<Object> got = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The generic type of the callback tells the client what to parse the reply into.
        new RequestPost<>().go(LOGIN, login(), new CallBack<BaseBean<LoginBean>>() {
            public void Success(BaseBean<LoginBean> bean) {
                thread.set(Thread.currentThread());
                got.set(bean.getData());
            }
        });
        await(() -> got.get() != null);
        assertNotEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(PHONE, ((LoginBean) got.get()).getMobile());
        // A 404 yields the server's own text, and a failed connection yields text naming the host
        // and port.
        assertEquals("not found: /api/agency/common/nothing", error(new RequestPost<>(), MISSING));
        assertTrue(error(new RequestPost<>(), DOWN).contains("127.0.0.1:1"));
    }

    /** Rule: RequstPost answers on the main thread, parsed as the CallBack's type; a 404 or no connection → 网络连接失败. */
    @Test
    public void requstPostDeliversOnMainThread() {
        AtomicReference<Object> got = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        new RequstPost<>().go(LOGIN, login(), new CallBack<BaseBean<LoginBean>>() {
            public void Success(BaseBean<LoginBean> bean) {
                thread.set(Thread.currentThread());
                got.set(bean.getData());
            }
        });
        await(() -> got.get() != null);
        // Here the callback must run on the main looper's thread, the opposite of the RequestPost
        // case.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(PHONE, ((LoginBean) got.get()).getMobile());
        assertEquals("网络连接失败", error(new RequstPost<>(), MISSING));
        assertEquals("网络连接失败", error(new RequstPost<>(), DOWN));
    }

    /** Rule: a reply that doesn't fit the CallBack's type → onError (RequstPost: 网络连接失败), no crash. */
    @Test
    public void replyOfAnotherTypeGivesError() {
        // Asking for a List where the reply holds an object makes Gson fail, and its message names
        // BEGIN_ARRAY, the token it expected.
        assertTrue(error(new RequestPost<>(), LOGIN, new Errors<BaseBean<List<String>>>() { }).contains("BEGIN_ARRAY"));
        assertEquals("网络连接失败", error(new RequstPost<>(), LOGIN, new Errors<BaseBean<List<String>>>() { }));
    }

    private static HashMap<String, Object> login() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("memberPhone", PHONE);
        map.put("password", PASSWORD);
        map.put("loginMethod", 0);
        return map;
    }

    private static String error(Object client, String url) {
        // A raw BaseBean type is used when only the error text matters.
        return error(client, url, new Errors<BaseBean>() { });
    }

    private static String error(Object client, String url, Errors<?> call) {
        // The helper dispatches on the class, because go has to be called on the concrete client
        // type.
        if (client instanceof RequestPost) {
            ((RequestPost<?>) client).go(url, login(), call);
        } else {
            ((RequstPost<?>) client).go(url, login(), call);
        }
        // The wait ends on the first onError. If Success is called instead, error stays null and
        // the wait fails after 10 s.
        await(() -> call.error != null);
        return call.error;
    }

    /**
     * Created as anonymous subclasses at each use, so the full type argument is recorded in each
     * subclass's generic superclass.
     */
    private static class Errors<T> extends CallBack<T> {
        /**
         * volatile because onError may run on a worker thread while await reads the field on the
         * test thread.
         */
        volatile String error;

        public void onError(String t) {
            error = t;
        }
    }
}
