package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served): a line on the map.
 */
public final class Polyline extends Overlay {

    private final List<LatLng> mPoints;
    private final int mWidth;
    private final int mColor;

    Polyline(List<LatLng> points, int width, int color) {
        mPoints = points;
        mWidth = width;
        mColor = color;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
