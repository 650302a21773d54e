package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK (not served): a marker to add to the map; its icon is not drawn.
 */
public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(mPosition);
    }
}
