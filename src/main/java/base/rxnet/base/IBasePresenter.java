package base.rxnet.base;

/**
 * Rxjava 封装 网络请求
 */

public interface IBasePresenter {

    void unSubscribe();
}
