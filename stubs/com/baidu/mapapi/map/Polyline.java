package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served): a line on the map.
 */
public final class Polyline extends Overlay {

    private final List<LatLng> mPoints;

    Polyline(List<LatLng> points) {
        mPoints = points;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
