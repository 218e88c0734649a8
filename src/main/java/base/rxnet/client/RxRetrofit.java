package base.rxnet.client;

import base.rxnet.base.BaseRetrofit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Retrofit 封装
 * 主application里必须
 * //网络框架初始化  RxJavaRetrofit 框架初始化
 * RxRetrofit.init(getBaseContext());
 * 调用  创建完 create  request 请求
 */
public class RxRetrofit extends Rx {
    /**
     *
     * @param items  参数集合
     * @param service 接口
     * @return  接口实例
     */
    public static <T> T create(HashMap<String,Object> items, Class<T> service) {
        // Builds a new Retrofit on every call; con stays null unless Rx.init has run.
        return BaseRetrofit.getRetrofit(con, items).create(service);
    }
    /**
     *
     * @param observable  报文对象
     * @param subscriber  回调接口
     */
    public static void request(Observable observable, RxObserver subscriber) {
        // Network work runs on the IO pool and callbacks arrive on the Android main thread, so the
        // observer may update views.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//控制线程
                .subscribe(subscriber);
    }

}
