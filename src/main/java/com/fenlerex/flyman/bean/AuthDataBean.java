/*
 * Holds identity verification data: real name, a second phone, aliPayAccount, the identity card
 * number, an int gender and three identity card strings (front, back, group). The fields are
 * private with no setters or constructor arguments, so only reflection, as a JSON parser uses, can
 * fill them.
 */
package com.fenlerex.flyman.bean;

public class AuthDataBean {
    private String realName;
    private String otherPhone;
    private String aliPayAccount;
    private String identityCardNo;
    private int gender;
    private String identityCardFront;
    private String identityCardBack;
    private String identityCardGroup;

    public String getRealName() {
        return realName;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public String getAliPayAccount() {
        return aliPayAccount;
    }

    public String getIdentityCardNo() {
        return identityCardNo;
    }

    public int getGender() {
        return gender;
    }

    public String getIdentityCardFront() {
        return identityCardFront;
    }

    public String getIdentityCardBack() {
        return identityCardBack;
    }

    public String getIdentityCardGroup() {
        return identityCardGroup;
    }
}
