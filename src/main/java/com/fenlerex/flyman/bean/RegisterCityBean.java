/*
 * Write-only registration area. Setters fill the district, city and province codes, and with no
 * getters, only reflection, as a JSON serializer uses, reads them back.
 */
package com.fenlerex.flyman.bean;

/**
 * 注册地区，sent as "registerAddressVo"
 */
public class RegisterCityBean {
    private String districtCode;
    private String cityCode;
    private String provinceCode;

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
