package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): a marker image, named by its drawable resource.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
