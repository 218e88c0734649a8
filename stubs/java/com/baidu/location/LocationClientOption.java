/**
 * Stand-in for the Baidu location SDK: the options of a {@link LocationClient}. The stand-in always
 * reports its fixed position as a GPS fix, so only the scan span and whether the address is needed
 * change what it does; the other setters are accepted and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean isNeedAddress;

    /** Interval between fixes in ms; 0 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }

    /** Without it, a fix carries no province, city, district or adcode. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
