package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): what a location client is asked for. Only
 * the address request changes the stand-in's fix; it always reports one fix per start.
 */
public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    boolean isNeedAddress;

    public void setIsNeedAddress(boolean needAddress) {
        isNeedAddress = needAddress;
    }

    public void setCoorType(String coorType) {}

    public void setIsNeedLocationDescribe(boolean needDescribe) {}

    public void setIsNeedLocationPoiList(boolean needPoiList) {}

    public void setOnceLocation(boolean once) {}

    public void setLocationMode(LocationMode mode) {}

    public void setOpenGps(boolean openGps) {}

    public void setScanSpan(int scanSpanMillis) {}
}
