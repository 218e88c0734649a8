/*
 * Holds one remindTips string, read and written through a plain getter and setter.
 */
package com.fenlerex.flyman.bean;

public class OrderSuccessBean {
    private String remindTips;

    public String getRemindTips() {
        return remindTips;
    }

    public void setRemindTips(String remindTips) {
        this.remindTips = remindTips;
    }
}
