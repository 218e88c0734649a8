/*
 * Holds withdrawal data as plain strings: an Alipay account, a total amount and a tips message,
 * each read and written through its own getter and setter with no checks.
 */
package com.fenlerex.flyman.bean;

public class CashBean {
    private String alipayAccount;
    private String totalAmount;
    private String withdrawTips;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getWithdrawTips() {
        return withdrawTips;
    }

    public void setWithdrawTips(String withdrawTips) {
        this.withdrawTips = withdrawTips;
    }
}
