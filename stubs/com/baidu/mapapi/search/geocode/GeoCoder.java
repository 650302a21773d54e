package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;

/**
 * Stand-in for the Baidu search SDK (not served; geocoding is a service): describes a point by the
 * places of {@link PlaceTable} around it. The answer reaches the listener later on the main
 * thread; a coder without a listener, or destroyed, answers nobody.
 */
public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {}

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(PlaceTable.around(option.location));
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
