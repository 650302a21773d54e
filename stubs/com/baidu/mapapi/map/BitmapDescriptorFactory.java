package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): makes marker images from drawable resources.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
