package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): a marker image, which the stand-in map does not draw.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {}
}
