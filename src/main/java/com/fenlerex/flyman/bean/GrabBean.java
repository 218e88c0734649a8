/*
 * Carries a single int, isSuccess, readable only through its getter.
 */
package com.fenlerex.flyman.bean;

public class GrabBean {
    private int isSuccess;

    public int getIsSuccess() {
        return isSuccess;
    }
}
