package com.hjq.demo.http.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * A place near the picked point or found by a search, as listed on the map screens; check marks
 * the chosen row.
 */
public class PoiBean {

    public String name;

    public String address;

    public LatLng location;

    /**
     * Not from the server. It is kept with the row so the list can draw the mark.
     */
    public boolean check;

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
