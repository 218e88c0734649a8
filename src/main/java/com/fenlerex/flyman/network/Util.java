/*
 * Shared key constants, implicitly public static final. TOKEN also names the header both request
 * classes send the token under, and USERID equals the preference key they read the user id from.
 */
package com.fenlerex.flyman.network;

public interface Util {

    String TOKEN="token";
    String USERID ="userId";
    String ALIPAY_ACCOUNT ="alipay_account";
    String SUPER_DELIVERY_ID = "superDeliveryId";
    String MOBILE = "mobile";
    String PROVINCE_ENCODING = "province_encoding";
    String CITY_ENCODING = "city_encoding";
    String COUNTY_ENCODING = "county_encoding";
    String IMACCOUNT ="im_account";
    String IMPWD ="im_pwd";
    String IMHEAD ="im_head";
    String IMNAME ="im_name";
}
