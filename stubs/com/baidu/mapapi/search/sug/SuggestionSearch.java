package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK (not served; search is a service): suggests the places of
 * {@link PlaceTable} whose name or address holds the keyword, those in the option's city first.
 * The answer reaches the listener later on the main thread.
 */
public class SuggestionSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener mListener;

    private SuggestionSearch() {}

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (PoiInfo place : PlaceTable.matching(option.keyword, option.city)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.address = place.address;
            info.pt = place.location;
            found.add(info);
        }
        SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetSuggestionResult(result);
            }
        });
        return true;
    }
}
