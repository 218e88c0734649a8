/*
 * Read-only customer data of a finished order: avatar, name, score, order sum, mobile, and the
 * order and user ids. Every field is a String, so implementing Serializable needs no extra
 * handling for its contents.
 */
package com.fenlerex.flyman.bean;

import java.io.Serializable;

/**
 * 已完成订单的用户信息，用于评价页
 */
public class DoneBean implements Serializable {
    private String avatar;
    private String userName;
    private String userScore;
    private String orderSumAccount;
    private String userMobile;
    private String orderId;
    private String userId;

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserScore() {
        return userScore;
    }

    public String getOrderSumAccount() {
        return orderSumAccount;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }
}
