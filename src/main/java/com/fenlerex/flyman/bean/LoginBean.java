/*
 * Read-only login reply holding superDeliveryId, token, mobile, imAccout, imPwd, memberNickName
 * and avatar. All are strings filled without setters.
 */
package com.fenlerex.flyman.bean;

public class LoginBean {
    private String superDeliveryId;
    private String token;
    private String mobile;
    private String imAccout;
    private String imPwd;
    private String memberNickName;
    private String avatar;

    public String getSuperDeliveryId() {
        return superDeliveryId;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImAccout() {
        return imAccout;
    }

    public String getImPwd() {
        return imPwd;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
