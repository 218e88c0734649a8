/**
 * Stand-in for the Baidu location SDK: the options of a {@link LocationClient}. The stand-in always
 * reports its fixed position as a GPS fix with address, so only the scan span changes what it does;
 * the other setters are accepted and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    /** Interval between fixes in ms; 0 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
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
