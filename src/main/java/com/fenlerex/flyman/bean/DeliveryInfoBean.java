/*
 * Read-only delivery account data: province, city and county strings, the aliPayAccount, and two
 * int statuses, checkStatus and workStatus. Unset ints read as 0, which for workStatus matches the
 * resting value.
 */
package com.fenlerex.flyman.bean;

public class DeliveryInfoBean {
    private String province;
    private String city;
    private String county;
    private String aliPayAccount;
    private int checkStatus;
    private int workStatus;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAliPayAccount() {
        return aliPayAccount;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    /**
     * 0 休息中，1 工作中
     */
    public int getWorkStatus() {
        return workStatus;
    }
}
