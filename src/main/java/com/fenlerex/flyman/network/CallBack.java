/*
 * Base for request callbacks; subclasses override only the no-op hooks they need.
 */
package com.fenlerex.flyman.network;

import java.lang.reflect.ParameterizedType;

public abstract class CallBack<T>{

    public void onResponse(float progress, T t) {}
    public void onError(String t) {}
    public void Success(T t) {}

    /**
     * Works only for a direct parameterized subclass such as new CallBack<Foo>(){}, where Foo has
     * an accessible no-argument constructor.
     */
    public T getT() throws InstantiationException, IllegalAccessException {
        T t;
        ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
        Class clazz = (Class) pt.getActualTypeArguments()[0];
        t = (T) clazz.newInstance();
        return t;
    }
}
