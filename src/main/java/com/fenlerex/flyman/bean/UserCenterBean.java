/*
 * Holds a deliverer's account summary: balance, credit score, delivery id and URL, invitation
 * code, level, real name, and today and all-time figures for distance, money and order count.
 * Every value but status is a string, so numbers arrive and leave as text and any formatting or
 * arithmetic belongs to callers. Accessors copy values in and out with no checks.
 */
package com.fenlerex.flyman.bean;

public class UserCenterBean {

    /**
     * Left null when unset; a getter returns exactly what was set, with no defaulting to zero or
     * empty.
     */
    private String balance;
    private String creditScore;
    private String deliveryId;
    private String deliveryURL;
    /**
     * Today and all-time figures come in pairs (distanceToday/distanceAll, moneyToday/moneyAll,
     * orderCountToday/orderCountAll), and each pair is stored independently with no check that the
     * today value stays within the all-time one.
     */
    private String distanceToday;
    private String deliveryInvitationCode;
    private String distanceAll;
    private String levelName;
    private String moneyAll;
    private String moneyToday;
    private String orderCountAll;
    private String orderCountToday;
    private String realName;
    /**
     * The only numeric field; it defaults to 0 when unset, and its code values are not defined
     * here.
     */
    private int status;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() { return balance; }

    public String getCreditScore() { return creditScore; }

    public void setCreditScore(String creditScore) { this.creditScore = creditScore; }

    public void setDeliveryId(String deliveryId) { this.deliveryId = deliveryId; }

    public String getDeliveryId() { return deliveryId; }

    public void setDeliveryURL(String deliveryURL) { this.deliveryURL = deliveryURL; }

    public String getDeliveryURL() { return deliveryURL; }

    public String getDistanceToday() {
        return distanceToday;
    }

    public void setDistanceToday(String distanceToday) {
        this.distanceToday = distanceToday;
    }

    public String getDeliveryInvitationCode() {
        return deliveryInvitationCode;
    }

    public void setDeliveryInvitationCode(String deliveryInvitationCode) {
        this.deliveryInvitationCode = deliveryInvitationCode;
    }

    public String getDistanceAll() {
        return distanceAll;
    }

    public void setDistanceAll(String distanceAll) {
        this.distanceAll = distanceAll;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getMoneyAll() {
        return moneyAll;
    }

    public void setMoneyAll(String moneyAll) {
        this.moneyAll = moneyAll;
    }

    public String getMoneyToday() {
        return moneyToday;
    }

    public void setMoneyToday(String moneyToday) {
        this.moneyToday = moneyToday;
    }

    public String getOrderCountAll() {
        return orderCountAll;
    }

    public void setOrderCountAll(String orderCountAll) {
        this.orderCountAll = orderCountAll;
    }

    public String getOrderCountToday() {
        return orderCountToday;
    }

    public void setOrderCountToday(String orderCountToday) {
        this.orderCountToday = orderCountToday;
    }

    public void setStatus(int status) { this.status = status; }

    public int getStatus() { return status; }

}
