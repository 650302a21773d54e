package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK (not served; the map is a renderer): a plain view that draws no
 * tiles and keeps the state of its {@link BaiduMap}.
 */
public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
