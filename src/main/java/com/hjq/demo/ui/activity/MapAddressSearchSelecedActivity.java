/*
 * Lets the user pick an address and hands it back to the caller in a RESULT_OK intent with an
 * "address" string plus "latitude" and "longitude" strings. Typing a keyword requests suggestions
 * within the current city, and each time the map settles after a pan or zoom its centre is
 * reverse-geocoded into nearby places. The city comes from the "city" extra and can be changed
 * with the city picker. Every result callback builds a fresh adapter into the shared poiAdapter
 * field, so taps and the confirm button act on whichever result arrived last. Suggestion and POI
 * items are chosen by a single-select toggle and confirmed from the title bar, while a tapped
 * reverse-geocoded item is returned at once.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.bean.PoiBean;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.adapter.PoiAddressListNewAdapter;
import com.hjq.toast.ToastUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener for suggestion, POI, geocoder and map-status callbacks, so all
 * asynchronous search answers land in methods of this one object.
 */
public final class MapAddressSearchSelecedActivity extends AppActivity implements OnGetSuggestionResultListener, OnGetPoiSearchResultListener, BDLocationListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    TextView tv_city;
    /**
     * City name from the "city" extra; it only fills the label at start and is not changed
     * afterwards.
     */
    String intentCity;
    EditText tv_search_name;
    MapView mMapView;
    BaiduMap mBaiduMap;
    LocationClient mLocationClient;
    TitleBar tv_top_title;
    RecyclerView rv_address;
    private PoiSearch mPoiSearch = null;
    /**
     * City that scopes each suggestion request; it starts from the "city" extra and is replaced by
     * the picker's choice, so later keystrokes search the new city.
     */
    String city;
    /**
     * Adapter of the latest result list; it stays null until the first result arrives, which the
     * confirm button checks before reading its data.
     */
    PoiAddressListNewAdapter poiAdapter;
    /**
     * Both name fields receive the city name chosen in the picker.
     */
    String search_name = "";
    /**
     * Raw suggestions from the latest suggestion answer.
     */
    List<SuggestionResult.SuggestionInfo> listTemp;
    private GeoCoder geoCoder;
    String search_name_temp = "";
    private SuggestionSearch suggestionSearch;
    private List<HotCity> hotCities = new ArrayList<>();
    /**
     * poiInfos and list hold the raw places and converted beans of whichever callback ran last;
     * each callback assigns a new ArrayList rather than clearing the old one.
     */
    List<PoiInfo> poiInfos = null;
    List<PoiBean> list = null;

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Setting the listener on every resume replaces the earlier one, so only a single picker
        // opens per tap.
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCity();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Turns off the my-location layer enabled in initData and releases the geocoder created in
        // initView.
        mBaiduMap.setMyLocationEnabled(false);
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mMapView = null;
    }

    /**
     * Opens the city picker with the current city and the stored province as the located city. A
     * pick updates city and the label but sends no new request, so the list keeps its old results
     * until the keyword changes.
     */
    private void showSelectCity() {
        String province = MMKVHelper.getKv().getString(MMKVConfig.province, "");
        LocatedCity city = new LocatedCity(this.city, province, "101280601");
        CityPicker.from(this)
                .setLocatedCity(city)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        search_name = data.getName();
                        search_name_temp = data.getName();
                        MapAddressSearchSelecedActivity.this.city = search_name;
                        tv_city.setText(search_name);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLocate() {
                    }

                }).show();
    }


    @Override
    protected void initView() {

        // A missing extra leaves both intentCity and city null, and that null city is then passed
        // to every suggestion request.
        intentCity = getIntent().getStringExtra("city");
        tv_city = findViewById(R.id.tv_city);
        city = getIntent().getStringExtra("city");
        tv_city.setText(intentCity);
        tv_search_name = findViewById(R.id.tv_search_name);

        findViewById(R.id.tv_select_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        // 创建POI检索实例
        mPoiSearch = PoiSearch.newInstance();
        // 设置检索监听器
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        geoCoder = GeoCoder.newInstance();
        tv_search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                // An empty keyword, as after clearing the box, sends no request, so the list keeps
                // the last results shown.
                if (!TextUtils.isEmpty(keyWord)) {
                    SuggestionSearchOption option = new SuggestionSearchOption();
                    option.city(city);
                    option.keyword(keyWord);
                    // The request is asynchronous; its answer comes back through
                    // onGetSuggestionResult on this activity.
                    suggestionSearch.requestSuggestion(option);
                }
            }
        });
        mMapView = findViewById(R.id.bmapView);
        tv_top_title = findViewById(R.id.tv_top_title);
        rv_address = findViewById(R.id.rv_address);
        mBaiduMap = mMapView.getMap();
        tv_city.setText(intentCity);
        findViewById(R.id.layout_top_info).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            // Confirms the checked item of the current list; the toasts cover the cases where no
            // result has arrived yet or the latest result was empty.
            @Override
            public void onRightClick(View v) {
                if (poiAdapter == null) {
                    ToastUtils.show("请选择设备位置");
                    return;
                }

                List<PoiBean> list = poiAdapter.getData();
                if (list == null || list.size() == 0) {
                    ToastUtils.show("请选择设备位置");
                    return;
                }

                PoiBean selectPoi = null;
                // Keeps the last checked item found. The toggle in the suggestion and POI lists
                // leaves at most one item checked, and items in a reverse-geocode list are never
                // checked, so confirming such a list does nothing.
                for (int i = 0; i < list.size(); i++) {
                    PoiBean poiInfo = list.get(i);
                    if(poiInfo.check) {
                        selectPoi = poiInfo;
                    }
                }
                // With nothing checked, or a checked suggestion without a point, the button does
                // nothing and shows no message.
                if(selectPoi == null || selectPoi.getLocation() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", selectPoi.getAddress());
                // Coordinates travel as strings built by concatenation, so a latitude of 22.5
                // arrives as "22.5" and the receiver must parse it.
                intent.putExtra("latitude", selectPoi.getLocation().latitude + "");
                intent.putExtra("longitude", selectPoi.getLocation().longitude + "");
                setResult(RESULT_OK, intent);
                finish();
            }


        });
        // Reverse-geocode answers requested from onMapStatusChangeFinish reach
        // onGetReverseGeoCodeResult through this listener.
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void initData() {

        mBaiduMap = mMapView.getMap();

        // Applies a fixed zoom of 18 before the status listener is registered, then shows the
        // my-location layer in NORMAL mode with direction enabled and the default marker.
        MapStatus ms = new MapStatus.Builder().zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(ms);
        //改变地图状态
        mBaiduMap.setMapStatus(mapStatusUpdate);

        //实现MapStatusChangeListener接口的监听事件
        mBaiduMap.setOnMapStatusChangeListener(this);

        mBaiduMap.setMyLocationEnabled(true);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.map_seleced_address_search_activity;
    }

    @Override
    public void onClick(View v) {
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
     * Runs when a pan or zoom settles. The map centre becomes the reverse-geocode point, so each
     * move replaces the list with places near the new centre.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng latLng = mapStatus.target;

        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Converts the nearby places into beans that keep their names, and shows them in a new adapter
     * whose item tap returns that item at once.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        poiInfos = reverseGeoCodeResult.getPoiList();
        // With no nearby places the method returns before touching the list, so the previous
        // results, including suggestions, stay on screen.
        if (poiInfos == null || poiInfos.size() == 0) {
            return;
        }
        list = new ArrayList<>();
        for (PoiInfo poiInfo : poiInfos) {
            PoiBean bean = new PoiBean();
            bean.address = poiInfo.getAddress();
            bean.name = poiInfo.getName();
            bean.location = poiInfo.location;
            bean.check = false;
            list.add(bean);
        }

        poiAdapter = new PoiAddressListNewAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_address.setLayoutManager(manager);
        rv_address.setAdapter(poiAdapter);
        // The name flag is turned off only on this adapter; the suggestion and POI adapters leave
        // it at its default.
        poiAdapter.showName = false;
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Skips the check step used by the other lists and finishes with this item's
                // address and coordinates, in the same extras the confirm button uses.
                PoiBean bean = poiAdapter.getData().get(i);

                Intent intent = new Intent();
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("latitude", bean.getLocation().latitude + "");
                intent.putExtra("longitude", bean.getLocation().longitude + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        poiAdapter.setNewInstance(list);
        poiAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Builds beans from the places of a POI search with address and location but no name, and
     * gives them the same single-select toggle as suggestions.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        poiInfos = poiResult.getAllPoi();
        list = new ArrayList<>();
        for (PoiInfo poiInfo : poiInfos) {
            PoiBean bean = new PoiBean();
            bean.address = poiInfo.getAddress();
            bean.location = poiInfo.location;
            bean.check = false;
            list.add(bean);
        }

        poiAdapter = new PoiAddressListNewAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_address.setLayoutManager(manager);
        rv_address.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // The toggle compares by reference. With items A, B and C and A checked, tapping B
                // clears A and C and checks B; tapping B again clears it too, leaving nothing for
                // the confirm button.
                List<PoiBean> data = poiAdapter.getData();
                for (PoiBean bean : data) {
                    if (bean == data.get(i)) {
                        bean.check = !bean.check;
                    } else {
                        bean.check = false;
                    }
                }
                poiAdapter.notifyDataSetChanged();

            }
        });
        poiAdapter.setNewInstance(list);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Turns keyword suggestions into beans holding only an address and a point, so a suggestion
     * can be returned only through the toggle and the confirm button.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        listTemp = suggestionResult.getAllSuggestions();
        // no suggestions for the keyword
        if (listTemp == null) {
            return;
        }

        list = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo suggestionInfo : listTemp) {
            PoiBean bean = new PoiBean();
            bean.address = suggestionInfo.getAddress();
            // A suggestion's point may be absent. The confirm button then returns nothing for it.
            bean.location = suggestionInfo.getPt();
            bean.check = false;
            list.add(bean);
        }

        // A new adapter is built for each answer, so the check state of the previous list is
        // dropped along with it.
        poiAdapter = new PoiAddressListNewAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_address.setLayoutManager(manager);
        rv_address.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Same single-select toggle as in onGetPoiResult; because of the identity check,
                // two beans with equal contents are still toggled separately.
                List<PoiBean> data = poiAdapter.getData();
                for (PoiBean bean : data) {
                    if (bean == data.get(i)) {
                        bean.check = !bean.check;
                    } else {
                        bean.check = false;
                    }
                }
                poiAdapter.notifyDataSetChanged();
            }
        });
        poiAdapter.setNewInstance(list);
        poiAdapter.notifyDataSetChanged();
    }
}
