package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): how the map shows the user's own position, which
 * the stand-in map does not draw.
 */
public final class MyLocationConfiguration {

    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {}
}
