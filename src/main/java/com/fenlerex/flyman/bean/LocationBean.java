/*
 * Mutable location holder. longitued and latitude have getters and setters, while city, province
 * and district have setters only.
 */
package com.fenlerex.flyman.bean;

/**
 * 最近一次定位结果
 */
public class LocationBean {
    /**
     * Doubles default to 0.0, so an unset position reads as 0, 0 rather than failing.
     */
    private double longitued;
    private double latitude;
    private String city;
    private String province;
    private String district;

    public double getLongitued() {
        return longitued;
    }

    public void setLongitued(double longitued) {
        this.longitued = longitued;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
