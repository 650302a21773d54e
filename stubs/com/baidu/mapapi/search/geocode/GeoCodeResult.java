package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK (not served): the answer to an address lookup, which the app
 * never starts.
 */
public class GeoCodeResult {
}
