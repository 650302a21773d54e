package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK (not served): the places around a point, nearest first.
 */
public class ReverseGeoCodeResult {

    private final List<PoiInfo> mPoiList;

    ReverseGeoCodeResult(List<PoiInfo> poiList) {
        mPoiList = poiList;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
