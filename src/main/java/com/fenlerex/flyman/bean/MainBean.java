/*
 * serviceScore is a float, but orderCount and moneyToday are strings and must be parsed before any
 * arithmetic.
 */
package com.fenlerex.flyman.bean;

public class MainBean {
    private float serviceScore;
    private String orderCount;
    private String moneyToday;

    public float getServiceScore() {
        return serviceScore;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public String getMoneyToday() {
        return moneyToday;
    }
}
