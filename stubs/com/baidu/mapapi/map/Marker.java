package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (not served): a marker on the map.
 */
public final class Marker extends Overlay {

    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    Marker(LatLng position, BitmapDescriptor icon) {
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
