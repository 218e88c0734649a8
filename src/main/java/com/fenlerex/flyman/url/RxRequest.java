/*
 * Declares Retrofit service methods for the app's POST endpoints, and Retrofit generates their
 * implementations. Relative paths such as Common/getSysTime.jhtml resolve against the base URL
 * given to the Retrofit instance, while full URLs replace it. Methods returning Observable need an
 * RxJava call adapter; the others return Retrofit's own Call. Most take no parameters.
 */
package com.fenlerex.flyman.url;

import base.rxnet.base.BaseBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RxRequest {

    /**
     * Same endpoint as systemTime below; this form returns an Observable, that one a Call that can
     * be executed or enqueued directly.
     */
    @POST("Common/getSysTime.jhtml")
    Observable<BaseBean> getSystemTime();

    @POST("Common/getSysTime.jhtml")
    Call<BaseBean> systemTime();

    /**
     * With no parameters, Retrofit sends the POST with an empty body.
     */
    @POST("Common/syncinfo")
    Observable<BaseBean> syncInfo();

    /**
     * A full URL overrides the Retrofit base URL, so this call ignores whatever base the instance
     * was built with.
     */
    @POST("https://backend.example:9876/api/agency/delivery/changeWorkState")
    Observable<BaseBean> changeWork();

    @POST("https://backend.example:9876/api/agency/orderManage/deliveryRobbOrder")
    Observable<BaseBean> grabOrder();

    /**
     * 购买代购商品
     *
     * @return
     */
    @POST("buy/buyGoods")
    Observable<BaseBean> buyGoods();

    /**
     * 实名认证
     *
     * @return Observable<BaseBean>
     */
    @POST("buy/applyCertification")
    Observable<BaseBean> commitCertification();

    /**
     * 接单锁单
     *
     * @return Observable<BaseBean>
     */
    @POST("buy/lockOrder")
    Observable<BaseBean> lockAccount();

    /**
     * 接单取消接单
     *
     * @return Observable<BaseBean>
     */
    @POST("buy/cancleOrder")
    Observable<BaseBean> cancelOrder();

    /**
     * 接单获取商品价格
     *
     * @return Observable<BaseBean>
     */
    @POST("buy/setGoodsConsultPrice")
    Observable<BaseBean> revicePrice();

    /**
     * 完成订单
     *
     * @return Observable<BaseBean>
     */
    @POST("buy/receiveGoods")
    Observable<BaseBean> overOrder();

    /**
     * 上传定位
     */
    @POST("https://backend.example:9876/api/agency/delivery/heartBeatInfo ")
    Observable<BaseBean> updataLocation();

    /**
     * 登录
     */
    @POST("https://backend.example:9876/api/agency/common/login ")
    Observable<BaseBean<String>> login();

    @POST("https://backend.example:9876/api/agency/common/getCheckCode ")
    Observable<BaseBean> getCode();

    /**
     * Takes a prebuilt RequestBody and returns the raw ResponseBody, leaving parsing to the
     * caller.
     */
    @POST("https://backend.example:9876/api/agency/common/getOpenArea ")
    Call<ResponseBody> getCity(@Body RequestBody body);

    /**
     * Posts to the same login address as login, but with a body, and returns the response as a
     * String instead of a BaseBean.
     */
    @POST("https://backend.example:9876/api/agency/common/login ")
    Call<String> login1(@Body RequestBody body);

    /**
     * 忘记密码
     */
    @POST("https://backend.example:9876/api/superDelivery/updateSuperDeliveryPwd")
    Observable<BaseBean<String>> forgetPsw();

    /**
     * 注册
     */
    @POST("https://backend.example:9876/api/agency/common/register")
    Observable<BaseBean<String>> register();

    /**
     * 上传图片
     *
     * @param file 图片
     * @return
     */
    @Multipart
    @POST("api/agency/common/UploadPicture")
    Observable<BaseBean<String>> updataToPHP(@Part MultipartBody.Part file);

}
