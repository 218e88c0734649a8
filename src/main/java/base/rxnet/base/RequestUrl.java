/*
 * Retrofit service declaring a parameterless POST login call that returns an observable.
 */
package base.rxnet.base;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * Rxjava 封装 网络请求
 */

public interface RequestUrl{
    @POST("5185415ba171ea3a00704eed")
    Observable<BaseBean<Object>>  Login();
}
