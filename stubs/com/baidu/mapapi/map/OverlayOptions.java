package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served): what the map makes an overlay from.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
