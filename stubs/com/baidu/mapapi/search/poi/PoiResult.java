package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK (not served): the places a place search found.
 */
public class PoiResult {

    private List<PoiInfo> mPois;

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }
}
