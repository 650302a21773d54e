/*
 * Lets the user pick a device location on a map and returns the chosen place to the caller. Three
 * events each move a single marker and start a reverse geocode: a location fix
 * (onReceiveLocation), the map settling after a pan (onMapStatusChangeFinish), and a place sent
 * back from the search screen (onActivityResult). onGetReverseGeoCodeResult turns the places that
 * geocode finds into list rows, and tapping a row works as a single choice. Confirming returns the
 * checked row's address, latitude and longitude as strings with RESULT_OK. initData must run
 * first, because it creates the geocoder and starts the first location request.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.bean.PoiBean;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.adapter.PoiAddressListAdapter;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for location fixes, camera changes and geocode results, so all
 * three callbacks share the fields below.
 */
public final class MapAddressSelecedActivity extends AppActivity implements  BDLocationListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    MapView mMapView;
    TitleBar tv_top_title;
    RecyclerView rv_address;
    LocationClient mLocClient;
    LocationClient mLocationClient;
    BaiduMap mBaiduMap;
    /**
     * The only marker on the map. Every path that places a marker removes this overlay first, then
     * stores the new one, so at most one marker is shown.
     */
    Overlay overlay;
    LatLng locationLatLng;
    boolean isFirstLoc; // 是否首次定位
    LocationClientOption   option;
    PoiAddressListAdapter poiAdapter;
    //地址名称
    String address = "";
    //纬度
    String latitude = "";
    //经度
    String longitude = "";
    //地址搜索得到的后称
    String search_name = "";
    String search_name_temp = "";
    // 城市
    String city;
    // 地区
    String locatedCity;
    /**
     * Created in initData and replaced by a new instance on each location fix and each search
     * result. onMapStatusChangeFinish calls it without a null check, so it must exist before the
     * map reports its first settled move.
     */
    private GeoCoder geoCoder;
    /**
     * Filled by the latest reverse geocode that found places; its order matches the adapter rows,
     * since the list is built from it one to one.
     */
    List<PoiInfo> poiInfos=null;
    /**
     * The PoiBean rows last given to the adapter. They are built one for one from poiInfos, so an
     * index into one is an index into the other.
     */
    List<PoiBean> list=null;
    @Override
    protected int getLayoutId() {
        return R.layout.map_seleced_address_activity;
    }
    @Override
    protected void onResume() {
        // Keeps the MapView's lifecycle in step with the activity's.
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view, stops the location client, turns off the my-location layer and
        // destroys the current geocoder; mMapView is cleared last.
        mMapView.onDestroy();
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mMapView = null;
    }
    @Override
    protected void initView() {
        mMapView = findViewById(R.id.bmapView);
        tv_top_title = findViewById(R.id.tv_top_title);
        rv_address = findViewById(R.id.rv_address);
        mBaiduMap = mMapView.getMap();
        // Asks for a new fix; the answer arrives later in onReceiveLocation.
        findViewById(R.id.img_locate_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocate();
            }
        });
        findViewById(R.id.tv_home_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MapAddressSelecedActivity.this, MapAddressSearchSelecedActivity.class);
                // Before any fix has filled city, the city stored in MMKV is used instead, with an
                // empty string when none is stored.
                if(TextUtils.isEmpty(city))
                    city=MMKVHelper.getKv().getString(MMKVConfig.city,"");
                intent.putExtra("city",city);
                // onActivityResult matches request code 111 to read the chosen place back.
                startActivityForResult(intent, 111);
            }
        });
        // Confirm button; the title bar's right action repeats the same steps.
        findViewById(R.id.tv_select_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PoiBean> beans = poiAdapter == null ? null : poiAdapter.getData();
                if (beans == null || beans.size() == 0) {
                    ToastUtils.show("请选择设备位置");
                    return;
                }
                PoiBean bean = null;
                int i = 0;
                // Scans every row and keeps the last checked one together with its index. The row
                // click handler allows at most one checked row, so this finds that row. Example:
                // checks [false, true, false] give i = 1 and the second bean.
                for (int index = 0; index < beans.size(); index++) {
                    PoiBean select = beans.get(index);
                    if (select.check) {
                        i = index;
                        bean = select;
                    }
                }
                // If nothing is checked, for example after the user unticked their choice, the
                // screen stays open and no message is shown.
                if (bean == null) {
                    return;
                }
                PoiInfo poiInfo = poiInfos.get(i);
                Intent intent = new Intent();
                // The coordinates go back as strings built by concatenation, so 39.9 becomes
                // "39.9". This is the same string form that onActivityResult parses from the
                // search screen.
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("latitude", "" + bean.getLocation().latitude);
                intent.putExtra("longitude", "" + bean.getLocation().longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setOnTitleBarListener(new OnTitleBarListener() {
                    @Override
                    public void onLeftClick(View titleBar) {
                        finish();
                    }
                    @Override
                    public void onTitleClick(View titleBar) {

                    }
                    @Override
                    public void onRightClick(View titleBar) {
                        // Same selection rule as the confirm button: an empty list shows a prompt,
                        // no checked row does nothing, and otherwise the checked row is returned.
                        List<PoiBean> beans = poiAdapter == null ? null : poiAdapter.getData();
                        if (beans == null || beans.size() == 0) {
                            ToastUtils.show("请选择设备位置");
                            return;
                        }
                        PoiBean bean = null;
                        int i = 0;
                        for (int index = 0; index < beans.size(); index++) {
                            PoiBean select = beans.get(index);
                            if (select.check) {
                                i = index;
                                bean = select;
                            }
                        }
                        if (bean == null) {
                            return;
                        }
                        PoiInfo poiInfo = poiInfos.get(i);
                        Intent intent = new Intent();
                        intent.putExtra("address", bean.getAddress());
                        intent.putExtra("latitude", "" + bean.getLocation().latitude);
                        intent.putExtra("longitude", "" + bean.getLocation().longitude);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Left empty because each view in initView has its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the search screen, opened with code 111, is handled. data
        // is read without a null check, so such a result must carry an Intent.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            address = data.getStringExtra("address");
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            // If either coordinate is missing, the map and marker stay as they were. The address
            // and the coordinate fields have already been overwritten at this point.
            if(TextUtils.isEmpty(latitude)||TextUtils.isEmpty(longitude))return;
            // Double.valueOf throws NumberFormatException on text that is not a number, so the
            // search screen must send plain decimal strings.
            LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_location_device);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap);
            if(overlay!=null){
                List<Overlay> overlays=new ArrayList<Overlay>();
                overlays.add(overlay);
                mMapView.getMap().removeOverLays(overlays);
            }
            overlay=mMapView.getMap().addOverlay(option);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.zoom(14.0f);
            // Moves the camera to the point first, then sets zoom 14 in a separate update.
            mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
            mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // The new geocoder reports to this activity. Its answer comes back in
            // onGetReverseGeoCodeResult and refills the list with places near the searched point.
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            if(!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
                reverseGeoCodeOption.location(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                ;
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }

        }
    }
    @Override
    protected void initData() {
        // The geocoder is created before the camera listener is attached, because
        // onMapStatusChangeFinish uses it directly.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        mBaiduMap = mMapView.getMap();
        // The map opens at zoom 18. Each later marker placement from a fix or a search result sets
        // zoom 14.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(18)
                .build());
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        // NORMAL mode with direction shown and the default icon. The dot is drawn but the camera
        // is not moved by the layer, so onReceiveLocation moves it itself.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true, null);
        mBaiduMap.setMyLocationConfigeration(config);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        //定位参数配置
        option = new LocationClientOption();
        // bd09ll requests coordinates in the same system the map and geocoder use, so nothing in
        // this class converts between coordinate systems.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        // Requests one fix per start, which is why the locate button calls start again for each
        // new position.
        option.setOnceLocation(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    /**
     * 开始定位
     */
    private void startLocate() {
        // Creates the client and option only if they are missing, applies the same settings as
        // initData, and starts a new request.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.registerLocationListener(this);
        if (option == null) {
            option = new LocationClientOption();
        }
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setOnceLocation(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Returns early on a null fix or if the map has not been set.
        if (bdLocation == null || mBaiduMap == null) {
            return;
        }
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        LatLng point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // Stores the city in locatedCity, which this class never reads.
        locatedCity=bdLocation.getCity();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_device);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions markerOption = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        // Replaces the single marker with one at the fix.
        if(overlay!=null){
            List<Overlay> overlays=new ArrayList<Overlay>();
            overlays.add(overlay);
            mMapView.getMap().removeOverLays(overlays);
        }
        overlay=mMapView.getMap().addOverlay(markerOption);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(14.0f);
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(bdLocation.getLatitude(),
                    bdLocation.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 18);
            mBaiduMap.animateMapStatus(u);
        }
        builder.zoom(14.0f);
        // Stores the fix in locationLatLng and applies zoom 14 again before centring on it.
        locationLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatLng));
        // This city is what the search button passes on. If the fix gives a null or empty city,
        // the button still falls back to the stored one.
        city = bdLocation.getCity();
        // Geocodes the fix so the list shows places around the user's own position.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }
    /**
     * Runs when a camera move settles. It reverse geocodes the new centre, which refills the list,
     * and moves the single marker to that centre.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng ll = mapStatus.target;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ll));
        LatLng point = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_device);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        if(overlay!=null){
            List<Overlay> overlays=new ArrayList<Overlay>();
            overlays.add(overlay);
            mMapView.getMap().removeOverLays(overlays);
        }
        overlay=mMapView.getMap().addOverlay(option);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(14.0f);
        // Only recentres on the target; the zoom stays where the user left it.
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }
    /**
     * Forward geocoding is never requested here, so this callback stays empty.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
           // Assumes the result itself is non-null; only its POI list is null-checked. A result
           // without points of interest keeps the old list and poiInfos, so both stay in step.
           List<PoiInfo> found = reverseGeoCodeResult.getPoiList();
        if(found==null||found.size()==0)return;
           poiInfos = found;
           // Every place becomes an unchecked row, so a new result clears any earlier choice.
           list=new ArrayList<PoiBean>();
        for (PoiInfo poiInfo:poiInfos){
            PoiBean poiBean=new PoiBean();
            poiBean.address = poiInfo.getAddress();
            poiBean.location = poiInfo.location;
            poiBean.name = poiInfo.name;
            poiBean.check = false;
            list.add(poiBean);
        }
        // Each result gets a new adapter and layout manager. The click listener below belongs to
        // this adapter, so it always reads the current rows.
        poiAdapter=new PoiAddressListAdapter(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(MapAddressSelecedActivity.this);
        rv_address.setLayoutManager(linearLayoutManager);
        rv_address.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int i) {
                // Works as a single choice. The tapped row flips, so a second tap unticks it, and
                // every other row is cleared. Example: checks [true, false] and a tap on index 1
                // give [false, true]; tapping index 1 again gives [false, false].
                List<PoiBean> poiBeans = poiAdapter.getData();
                for (PoiBean poiBean : poiBeans) {
                    if (poiBean == poiBeans.get(i)) {
                        poiBean.check = !poiBean.check;
                    } else {
                        poiBean.check = false;
                    }
                }
                poiAdapter.notifyDataSetChanged();
            }
        });
        // Hands the new rows to the adapter and redraws.
        poiAdapter.setNewInstance(list);
        poiAdapter.notifyDataSetChanged();
    }
}
