/**
 * Stand-in for the Baidu location SDK: one location fix, built by {@link LocationClient} from
 * location.properties. Values the stand-in has no source for (radius, speed, satellites,
 * altitude, direction, operator, description, POIs) are zero, null or empty.
 */
package com.baidu.location;

import java.util.Collections;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final String time;
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final Address address;

    BDLocation(String time, int locType, double latitude, double longitude,
               String province, String city, String district, String adcode) {
        this.time = time;
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = new Address(adcode);
    }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public Address getAddress() {
        return address;
    }

    /** The address as one string, e.g. "中国四川省成都市锦江区", or null when the address was not asked for. */
    public String getAddrStr() {
        return province == null ? null : "中国" + province + city + district;
    }

    public float getRadius() {
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0d;
    }

    public float getDirection() {
        return 0f;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return Collections.emptyList();
    }
}
