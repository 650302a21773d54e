package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not served; search is a service): a place search. The app
 * sets its listener and starts no search, so it has no search methods here and the listener is
 * never called.
 */
public class PoiSearch {

    private PoiSearch() {}

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {}
}
