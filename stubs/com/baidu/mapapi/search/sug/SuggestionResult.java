package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu search SDK (not served): the places matching a keyword; none found gives
 * a null list, as the service's "not found" answer does.
 */
public class SuggestionResult {

    private final List<SuggestionInfo> mSuggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        mSuggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }

    public static class SuggestionInfo {

        public String address;
        public LatLng pt;

        public String getAddress() {
            return address;
        }

        public LatLng getPt() {
            return pt;
        }
    }
}
