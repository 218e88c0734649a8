/*
 * Version reply. The int code compares directly with ConstantValue.APP_VERSION_CODE, and
 * description and downAddress are strings.
 */
package com.fenlerex.flyman.bean;

public class VersionBean {
    private int code;
    private String description;
    private String downAddress;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDownAddress() {
        return downAddress;
    }
}
