package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served): a line through points to add to the map; its width
 * and colour are not drawn.
 */
public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints = new ArrayList<>();

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(mPoints);
    }
}
