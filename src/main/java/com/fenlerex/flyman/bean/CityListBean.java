package com.fenlerex.flyman.bean;

/**
 * A row of the open-area list: type "0" is an index row, "1" an opened city. countryName and
 * countryCode are the district's.
 */
public class CityListBean {
    private String type;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String countryName;
    private String countryCode;

    public CityListBean() {
    }

    public CityListBean(String type, String countryName) {
        this.type = type;
        this.countryName = countryName;
    }

    public String getType() {
        return type;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
