package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (not served; the location is a device): each start reports
 * one fix to the registered listeners, later on the main thread. The position is the system
 * property "baidu.location" ("latitude,longitude"), by default Shenzhen's civic centre
 * (22.543099,114.057868); city, province and address are those of the nearest place in
 * {@link PlaceTable}.
 */
public class LocationClient {

    public static final String POSITION_PROPERTY = "baidu.location";
    private static final String DEFAULT_POSITION = "22.543099,114.057868";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    public LocationClient(Context context) {}

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        String[] position = System.getProperty(POSITION_PROPERTY, DEFAULT_POSITION).split(",");
        LatLng point = new LatLng(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
        PoiInfo place = mOption.isNeedAddress ? PlaceTable.nearest(point) : null;
        BDLocation location = place == null
                ? new BDLocation(point.latitude, point.longitude, null, null, null)
                : new BDLocation(point.latitude, point.longitude, place.city, place.province, place.address);
        mHandler.post(() -> {
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    /** Drops a fix not yet reported. */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
