/*
 * Holds request addresses as interface constants, plus one Retrofit upload method. Most constants
 * are complete URLs built by appending a path to BASE_URL. The rest are relative paths, several
 * equal to paths in RxRequest, that only work once joined to a base URL. Changing BASE_URL moves
 * every constant built from it, but not those written as literal full URLs, such as GET_USER_INFO,
 * COMMEND and FINISH.
 */
package com.fenlerex.flyman.url;

import base.rxnet.base.BaseBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface RxUrl {

    // 请求地址

    /**
     * 基地址
     */
    String BASE_URL = "https://backend.example:9876/";
    /**
     * The image host is kept separate from BASE_URL and uses plain http. UPDATA_IMG_PHP is
     * relative and is not joined to either constant here.
     */
    String BASE_IMG_URL = "http://media.example/";
    String UPDATA_IMG_PHP =  "card/home/Api/uploadimg";
    /**
     * BASE_URL ends in a slash, so each appended path starts without one. For example, CHANGE_WORK
     * becomes BASE_URL followed by api/agency/delivery/changeWorkState.
     */
    String CHANGE_WORK = BASE_URL + "api/agency/delivery/changeWorkState";
    String ORDER_LIST = BASE_URL + "api/agency/orderManage/userReleaseOrder";
    String GRAB_ORDER = BASE_URL + "api/agency/orderManage/deliveryRobbOrder";
    /**
     * Relative; the same path as RxRequest.getSystemTime and systemTime.
     */
    String SYSTEM_TIME = "Common/getSysTime.jhtml";
    String ORDER_DETAILS = BASE_URL + "api/agency/orderManage/deliveryOrderDetail";
    /**
     * Relative; matches the path of RxRequest.overOrder.
     */
    String OVER_ORDER = "buy/receiveGoods";
    String CONFIRM_EVALUATE = BASE_URL + "api/superDeliveryOrder/getDeliveryWaitEvaluateMemberInfo";
    String ORDER_CANCEL = BASE_URL + "api/agency/orderManage/cancelOrder";
    String SYNC_INFO = "Common/syncinfo";
    String DELIVERY_ORDER = BASE_URL + "api/agency/orderManage/deliveryConfirmOrder";
    String GET_ORDER = "buy/listMyOrders";
    String UPDATA_LOCATION = BASE_URL + "api/agency/delivery/heartBeatInfo ";
    String GET_MAIN_DATA = BASE_URL + "api/agency/delivery/deliveryCenter";
    /**
     * Same address as GET_APPVERSION, so a change to one needs the same change to the other.
     */
    String UPDATE_VERSION = BASE_URL + "api/Common/getAppVersion";
    String GET_DATA_STATUS = BASE_URL + "api/agency/delivery/getAuthStatus";
    /**
     * Same address as USER_CENTER, but spelled out in full, so it does not follow changes to
     * BASE_URL.
     */
    String GET_USER_INFO = "https://backend.example:9876/api/agency/delivery/deliveryCenterInfo" ;
    String CONFIRM_RECEIPT = BASE_URL + "api/superDeliveryOrder/deliveryConfirmGoods" ;
    String OPEN_PROPERTIES = BASE_URL + "api/agency/common/openProperties" ;
    String WITHDRAW_INIT = BASE_URL + "api/agency/delivery/withdrawInit" ;
    String GET_AUTH_DATA = BASE_URL + "api/agency/delivery/getAuthData" ;
    String REGISTER = BASE_URL + "api/agency/common/register";
    String GET_GOODS = BASE_URL + "api/agency/orderManage/getGoods";
    String GET_APPVERSION = BASE_URL + "api/Common/getAppVersion";
    String USER_CENTER = BASE_URL + "api/agency/delivery/deliveryCenterInfo";
    String ORDER_LIST_MANAGE = BASE_URL + "api/agency/orderManage/orderList";
    String DELETE_ORDER = BASE_URL + "api/agency/orderManage/deleteOrder";
    String GETORDERINFO = BASE_URL + "api/superDeliveryOrder/getDeliveryAllOrders";
    String PUBLICKEY_RSA = BASE_URL + "api/security/publicKey";
    String RESET_PWD = BASE_URL + "api/agency/common/resetPassword";
    String UPDATE_PWD = BASE_URL + "api/agency/common/updatePassword";
    String LOGIN_PSW = BASE_URL + "api/agency/common/login ";
    String LOGIN_SMS = BASE_URL + "api/agency/common/login";
    String COMMEND = "https://backend.example:9876/api/superDeliveryOrder/getDeliveryWaitEvaluateOrders";
    String GET_HOME = "buy/index";
    String BUT_GOODS = "buy/buyGoods";
    String COMMIT_CERTIFICATION = "buy/applyCertification";
    String GET_CODE = BASE_URL + "api/agency/common/getCheckCode ";
    String UPLOAD_DATA = BASE_URL + "api/agency/delivery/finishData";
    String GET_CITY = BASE_URL + "api/agency/common/getOpenArea ";
    String COMMIT_COMMEND = BASE_URL + "api/superDeliveryOrder/deliveryEvaluateUser";
    String FINISH = "https://backend.example:9876/api/superDeliveryOrder/getDeliveryFinishOrders" ;
    String GET_BALANCE = "buy/myBalance";
    String ACCEPT_REVISE_PRICE = "buy/setGoodsConsultPrice";
    String LOCK_ACCOUNT = "buy/lockOrder";
    String WAIT_GRAB_ORDER = "buy/ordering";
    String ACCEPT_ORDER_DETAILS = "buy/getOrderDetails";
    String ACCEPT_CANCEL_ORDER = "buy/cancleOrder";
    String FORGET_PSW = BASE_URL + "api/superDelivery/updateSuperDeliveryPwd";
    String WITHDRAW = BASE_URL + "api/agency/delivery/deliveryRequestWithdrawal";
    String MY_DATA = "buy/personalCenter";
    String UPLOAD_HEADER = BASE_URL + "api/agency/delivery/editHeadImage";
    /**
     * Same relative path as RxRequest.updataToPHP; it resolves against whatever base URL the
     * caller joins it to.
     */
    String UPLOAD_PICTURE = "api/agency/common/UploadPicture";

    // 接口上传图片
    @Multipart
    @POST("api/superDelivery/uploadSuperDeliveryHeadImg")
    Call<BaseBean> uploadMemberIcon(@Part MultipartBody.Part image);
}
