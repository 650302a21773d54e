package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK (not served): a kind of answer that the app never asks for.
 */
public class PoiIndoorResult {
}
