package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (not served; the map is a renderer): keeps the map status and the
 * overlays added, and reports each change of the status to the status listener as the map does
 * when a status is set (a gesture is a status set by the user). The "my location" layer is not
 * drawn, so its settings are taken and dropped.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The map opens on this centre and zoom until a status is set. */
    private MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private final List<Overlay> mOverlays = new ArrayList<>();
    private OnMapStatusChangeListener mListener;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public void removeOverLays(List<Overlay> overlays) {
        mOverlays.removeAll(overlays);
    }

    public void clear() {
        mOverlays.clear();
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    /** A part the update leaves out keeps its value; a status equal to the current one reports nothing. */
    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.target != null ? update.target : mStatus.target;
        float zoom = Float.isNaN(update.zoom) ? mStatus.zoom : update.zoom;
        if (zoom == mStatus.zoom && target.latitude == mStatus.target.latitude
                && target.longitude == mStatus.target.longitude) {
            return;
        }
        mStatus = new MapStatus(target, zoom);
        MapStatus status = mStatus;
        if (mListener != null) {
            mListener.onMapStatusChangeStart(status);
            mListener.onMapStatusChange(status);
            mListener.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {}

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {}

    public void setMyLocationData(MyLocationData data) {}
}
