/*
 * One address of an order: content, address, street, and the customer's name and mobile, with lat
 * and lng.
 */
package com.fenlerex.flyman.bean;

import java.io.Serializable;

public class OrderAddressesBean implements Serializable {
    private String content;
    private String address;
    private String street;
    private String customerName;
    private String customerMobile;
    /**
     * lat and lng are strings: Double.parseDouble throws on an empty value and on null, so check
     * them before map or distance use.
     */
    private String lat;
    private String lng;

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
