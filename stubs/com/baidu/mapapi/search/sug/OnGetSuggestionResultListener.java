package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu search SDK (not served): receives suggestions on the main thread.
 */
public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
