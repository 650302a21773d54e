/*
 * Shows a device's last known position on a map: the latitude and longitude strings from the
 * launching intent are parsed, marked with a pin, and the map is centred on them at zoom 14. The
 * device id is read from the intent in onResume and handed on when the title bar's right button
 * opens the history screen. The map view's resume, pause and destroy calls follow the activity's
 * own. lookHistoryLocate can instead fetch the device's location history and pass the returned
 * list to the history screen.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.GetDeviceHisGpsApi;
import com.hjq.demo.http.bean.RspWvDevLocationHistory;
import com.hjq.demo.http.model.HttpData;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 设备定位
 */
public final class DeviceLocateActivity extends AppActivity{
    /**
     * Found in initView. onResume, onPause and onDestroy forward to it, so it must be assigned
     * before the first of them runs.
     */
    MapView mMapView;
    String lat;
    String lng;
    /**
     * Set only in onResume from the "id" extra, so it stays null until the activity has first
     * resumed.
     */
    String id;
    @Override
    protected int getLayoutId() {
        return R.layout.device_locate_activity;
    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.bmapView);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        // A marker is drawn only when both strings are non-empty. With either one missing, the map
        // keeps its default view. Double.valueOf throws NumberFormatException if either string is
        // not a number.
        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
            LatLng point = new LatLng(Double.valueOf(lat), Double.valueOf(lng));//位置点
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);//设置显示图标
            //在地图上添加Marker，并显示
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            mMapView.getMap().addOverlay(option);
            MapStatus.Builder builder = new MapStatus.Builder();//MapStatus对象的一个构建器
            builder.zoom(14f);  //设置地图缩放级别
            MapStatusUpdate newLatLng = MapStatusUpdateFactory.newLatLng(point);  //设置地图中心点
            // The centre and the zoom are applied as two separate setMapStatus calls, centre
            // first. The second call uses a status built with only zoom 14 set.
            mMapView.getMap().setMapStatus(newLatLng);
            MapStatusUpdate zoomMapStatus = MapStatusUpdateFactory.newMapStatus(builder.build());  //设置地图缩放级别
            mMapView.getMap().setMapStatus(zoomMapStatus);
        }
        TitleBar title_device = findViewById(R.id.tv_top_title);
        title_device.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View titleBar) {
                finish();
            }

            @Override
            public void onTitleClick(View titleBar) {

            }

            @Override
            public void onRightClick(View titleBar) {
                // The history screen reads this "id" extra as the device to query. Clicks arrive
                // after onResume has filled in id.
                Intent intent = new Intent(DeviceLocateActivity.this,DeviceLocateHistoryActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        id = getIntent().getStringExtra("id");
        // lat and lng are read again on each resume, but only initView uses them to draw.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }


    /**
     * Posts the history query for the current id with no time range. On a successful reply, it
     * opens the history screen with the list under the "arrayList" extra. A reply that is not a
     * success shows its message. The progress dialog shown before the request is hidden in both
     * onSucceed and onFail.
     */
    public void lookHistoryLocate(){
        GetDeviceHisGpsApi getDeviceHisGpsApi = new GetDeviceHisGpsApi();
        getDeviceHisGpsApi.id = id;
        showDialog();
        EasyHttp.post(this)
                .api(getDeviceHisGpsApi)
                .request(new HttpCallback<HttpData<ArrayList<RspWvDevLocationHistory>>>(this) {
                    @Override
                    public void onSucceed(HttpData<ArrayList<RspWvDevLocationHistory>> data) {
                        hideDialog();
                        if(data.isSuccess()){
                            ArrayList<RspWvDevLocationHistory> locations = data.getData();
                            Intent intent = new Intent(DeviceLocateActivity.this,DeviceLocateHistoryActivity.class);
                            intent.putExtra("arrayList",locations);
                            startActivity(intent);
                        }else{
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.show("获取上传信息异常");
                        // Runs after the custom toast, so the base callback's own failure handling
                        // still happens.
                        super.onFail(e);
                    }

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });


    }
}
