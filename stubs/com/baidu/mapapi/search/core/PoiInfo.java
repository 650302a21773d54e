package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu search SDK (not served): a named place.
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public String province;
    public LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
