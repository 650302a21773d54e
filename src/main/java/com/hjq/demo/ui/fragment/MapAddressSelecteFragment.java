/*
 * Lets the user pick a device location by typing a place name. Each non-empty edit of the search
 * box asks the map SDK's suggestion search for matches in the current city. The answers arrive in
 * onGetSuggestionResult, which rebuilds the list from suggestions that carry a coordinate. Tapping
 * a row checks it and clears the others. The title bar's right button returns the checked address,
 * latitude and longitude to the host activity as an OK result. The city field is shared by the
 * search requests and the city picker.
 */
package com.hjq.demo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.http.bean.PoiBean;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.demo.ui.activity.MapAddressSearchSelecedActivity;
import com.hjq.demo.ui.adapter.PoiAddressListNewAdapter;
import com.hjq.toast.ToastUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public final class MapAddressSelecteFragment extends TitleBarFragment<MapAddressSearchSelecedActivity>

        implements OnGetSuggestionResultListener {
    /**
     * Null until the first suggestion result arrives; the right button treats null as nothing
     * chosen yet.
     */
    PoiAddressListNewAdapter poiAdapter;
    List<PoiBean> list = null;
    String search_name = "";
    String search_name_temp = "";
    TitleBar tv_top_title;
    RecyclerView rv_address;
    TextView tv_city;
    EditText tv_search_name;
    BaiduMap mBaiduMap;
    MapView mMapView;
    Activity activity;
    /**
     * Scopes every suggestion request; it is filled by the constructor, by newInstance's arguments
     * or by the city picker.
     */
    private String city;
    private SuggestionSearch suggestionSearch;

    /**
     * Holds the raw result of the latest callback and is replaced on every result.
     */
    List<SuggestionResult.SuggestionInfo> suggestions;

    public MapAddressSelecteFragment() {

    }

    /**
     * Sets the city only on this instance and puts no arguments, so a fragment the system
     * recreates through the empty constructor starts without a city.
     */
    public MapAddressSelecteFragment(String city) {
        this.city = city;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A fragment made again after the activity is recreated gets its city back from the
        // arguments newInstance put.
        if (getArguments() != null) {
            city = getArguments().getString("city");
        }
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Stores the city in the arguments, so onAttach can restore it after recreation, and also in
     * the field, so it is there before attach.
     */
    public static MapAddressSelecteFragment newInstance(String city) {
        MapAddressSelecteFragment fragment = new MapAddressSelecteFragment();
        Bundle args = new Bundle();
        args.putString("city", city);
        fragment.setArguments(args);
        fragment.setCity(city);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_seleced_address_search_activity;
    }

    @Override
    protected void initView() {
        tv_top_title = findViewById(R.id.tv_top_title);
        rv_address = findViewById(R.id.rv_address);
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        tv_city = findViewById(R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCity();
            }
        });
        tv_search_name = findViewById(R.id.tv_search_name);
        // One search object serves every keystroke; its results come back through this fragment's
        // onGetSuggestionResult, not through the watcher.
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        tv_search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // An empty box sends no request, so clearing the text leaves the last list on
                // screen.
                if (!TextUtils.isEmpty(str)) {
                    SuggestionSearchOption option = new SuggestionSearchOption();
                    // The city is read at each keystroke, so picking a new city only affects later
                    // requests.
                    option.city(city);
                    option.keyword(str);
                    suggestionSearch.requestSuggestion(option);
                }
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
                //发送数据返回
                if (poiAdapter == null) {
                    ToastUtils.show("请选择设备位置");
                    return;
                }
                List<PoiBean> poiList = poiAdapter.getData();
                if (poiList == null || poiList.size() == 0) {
                    ToastUtils.show("请选择设备位置");
                    return;
                }
                PoiBean checkPoi = null;
                // Scans the whole list; if more than one row were checked the last would win, but
                // the click handler keeps at most one checked.
                for (int i = 0; i < poiList.size(); i++) {
                    PoiBean poi = poiList.get(i);
                    if (poi.check) {
                        checkPoi = poi;
                    }
                }
                // With rows listed but none checked, the button does nothing and shows no toast.
                if (checkPoi == null) return;
                Intent intent = new Intent();
                intent.putExtra("address", checkPoi.getAddress());
                // Coordinates are sent as strings, e.g. a latitude of 22.5 goes out as "22.5", so
                // the receiving side must parse them.
                intent.putExtra("latitude", "" + checkPoi.getLocation().latitude);
                intent.putExtra("longitude", "" + checkPoi.getLocation().longitude);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(18).build());
        mBaiduMap.setMapStatus(msu);

        //设置是否显示定位数据
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        // Normal mode shows the location without moving the map; true turns on the direction arrow
        // and null keeps the default marker icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        return super.isStatusBarEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the fragment's lifecycle calls, so each one is passed on to it.
        mMapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the fragment's view, which the map view belongs to, rather than in
        // onDestroy.
        mMapView.onDestroy();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void showSelectCity() {
        //KV读取省份
        String proName = MMKVHelper.getKv().getString(MMKVConfig.province, "");
        // The picker's located-city entry uses the current city and the province saved in MMKV, or
        // an empty string if none was saved.
        LocatedCity locatedCity = new LocatedCity(city, proName, "101280601");
        CityPicker.from(this)
                .setLocatedCity(locatedCity)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        search_name = data.getName();
                        search_name_temp = data.getName();
                        // Only later searches use the new city; the current text is not searched
                        // again, so the list stays until the next edit.
                        city = search_name;
                        tv_city.setText(search_name);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onLocate() {

                    }
                })
                .show();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Called by the suggestion search once for each request it answers.
        suggestions = suggestionResult.getAllSuggestions();
        // no suggestions for the keyword
        if (suggestions == null) {
            return;
        }

        // Each result builds a new list; if no suggestion has a point, the list is empty and the
        // right button reports that nothing is chosen.
        list = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo info : suggestions) {
            // A suggestion without a point cannot be a device's position, so it is not listed.
            if (info.getPt() == null) {
                continue;
            }
            PoiBean poi = new PoiBean();
            poi.address = info.getAddress();
            poi.location = info.getPt();
            poi.check = false;
            list.add(poi);
        }

        // Each result makes a fresh adapter, so any earlier selection is dropped with the old
        // rows.
        poiAdapter = new PoiAddressListNewAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_address.setLayoutManager(layoutManager);
        rv_address.setAdapter(poiAdapter);

        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                List<PoiBean> list = poiAdapter.getData();
                for (PoiBean item : list) {
                    // Rows are compared by reference, so two rows with the same address stay
                    // distinct; tapping the same row twice, e.g. row 2, leaves no row checked.
                    if (item == list.get(position)) {
                        item.check = !item.check;
                    } else {
                        item.check = false;
                    }
                }
                poiAdapter.notifyDataSetChanged();

            }
        });
        // The new list goes to the adapter only after the click listener is set.
        poiAdapter.setNewInstance(list);
        poiAdapter.notifyDataSetChanged();
    }

}
