/*
 * Registration reply with the new token and memberId, both read-only strings.
 */
package com.fenlerex.flyman.bean;

public class RegisterBean {
    private String token;
    private String memberId;

    public String getToken() {
        return token;
    }

    public String getMemberId() {
        return memberId;
    }
}
