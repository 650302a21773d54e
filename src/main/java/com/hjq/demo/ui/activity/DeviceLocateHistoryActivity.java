/*
 * Shows a device's location track for a chosen span of time. The user picks a start and an end
 * time with two date-time pickers. The confirm button checks that both are set and in order, and
 * then lookHistoryLocate posts the device id with both times. A successful, non-empty reply is
 * turned into map points: they are drawn as a polyline when there are at least two, and the map is
 * centred on the last one at zoom 14. Drawn polylines are kept in list so the next query can take
 * them off the map first.
 */
package com.hjq.demo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 历史轨迹
 */
public final class DeviceLocateHistoryActivity extends AppActivity{
    MapView mMapView;
    TextView tv_begin_date;
    TextView tv_end_date;
    TextView tv_confirm_qry;
    /**
     * Overlays added by earlier queries. They are removed before a new track is drawn, and also
     * when a query returns no entries.
     */
    List<Overlay> list = new ArrayList<>();
    String lat;
    String lng;
    /**
     * Device whose history is queried, from the "id" extra that DeviceLocateActivity sets. The
     * same id is sent with every query from this screen.
     */
    String id;
    ArrayList<RspWvDevLocationHistory> devLocation;
    @Override
    protected int getLayoutId() {
        return R.layout.device_locate_his_activity;
    }

    @Override
    protected void initView() {
        id = getIntent().getStringExtra("id");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        mMapView = findViewById(R.id.bmapView);
        tv_begin_date = findViewById(R.id.tv_begin_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        tv_confirm_qry = findViewById(R.id.tv_confirm_qry);
        tv_confirm_qry.setOnClickListener(this);
        tv_begin_date.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        TitleBar title_device = findViewById(R.id.tv_top_title);
        // The right title is emptied, and onRightClick below does nothing, so the right side of
        // the bar has no action here.
        title_device.setRightTitle("");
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

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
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
        mMapView.onDestroy();
    }


    public void lookHistoryLocate(String begin_time,String end_time){
        GetDeviceHisGpsApi getDeviceHisGpsApi = new GetDeviceHisGpsApi();
        getDeviceHisGpsApi.id = id;
        getDeviceHisGpsApi.begin_time = begin_time;
        getDeviceHisGpsApi.end_time = end_time;
        showDialog();
        EasyHttp.post(this)
                .api(getDeviceHisGpsApi)
                .request(new HttpCallback<HttpData<ArrayList<RspWvDevLocationHistory>>>(this) {
                    @Override
                    public void onSucceed(HttpData<ArrayList<RspWvDevLocationHistory>> data) {
                        hideDialog();
                        if(data.isSuccess()){
                            ArrayList<RspWvDevLocationHistory> locations = data.getData();
                            // A null or empty list goes to the else branch, which clears the map
                            // and shows the no-track message.
                            if(locations!=null && locations.size()>0){
                                // Old overlays are removed and the map is cleared before the new
                                // entries are read. A reply whose entries all lack coordinates
                                // therefore still leaves the map empty when it returns below.
                                if(list.size()>0){
                                    mMapView.getMap().removeOverLays(list);
                                    mMapView.getMap().clear();
                                }
                                List<LatLng> mPoints=new ArrayList<>();
                                for (RspWvDevLocationHistory historyLocation :
                                        locations) {
                                    // Entries with an empty lat or lng are skipped, so mPoints can
                                    // be shorter than locations.
                                    if(!TextUtils.isEmpty(historyLocation.lat) && !TextUtils.isEmpty(historyLocation.lng)){
                                        // Double.valueOf throws NumberFormatException for text
                                        // that is not a number, so a single bad entry ends this
                                        // callback.
                                        mPoints.add(new LatLng(Double.valueOf(historyLocation.lat),Double.valueOf(historyLocation.lng)));
                                    }
                                }
                                // With no entry that has coordinates there is no track to show.
                                if(mPoints.size()==0){
                                    ToastUtils.show("未找到对应的历史轨迹");
                                    return;
                                }
                                // The centre is the last entry in reply order that has
                                // coordinates. For example, with three entries where the third
                                // lacks lng, the second entry is used.
                                LatLng point = mPoints.get(mPoints.size() - 1);
                                // A line needs two points; a single point is only centred on.
                                if(mPoints.size()>1){
                                    //构造折线点坐标
                                    PolylineOptions mPolylineOptions = new PolylineOptions()
                                            .width(10)//折线的宽度，单位为像素
                                            .color(0xAAFF0000)//折线的颜色
                                            .points(mPoints);
                                    // The overlay returned for the polyline, which is 10 px wide
                                    // and semi-transparent red in ARGB, is kept in list so a later
                                    // query can remove this exact line.
                                    Overlay overlay = mMapView.getMap().addOverlay(mPolylineOptions);
                                    list.add(overlay);
                                }
                                MapStatus.Builder builder = new MapStatus.Builder();//MapStatus对象的一个构建器
                                builder.zoom(14f);  //设置地图缩放级别
                                MapStatusUpdate newLatLng = MapStatusUpdateFactory.newLatLng(point);  //设置地图中心点
                                // Centre first, then a second update built with only zoom 14 set.
                                mMapView.getMap().setMapStatus(newLatLng);
                                MapStatusUpdate zoomMapStatus = MapStatusUpdateFactory.newMapStatus(builder.build());  //设置地图缩放级别
                                mMapView.getMap().setMapStatus(zoomMapStatus);
                            }else{
                                // Removes the previous track so it is not left on screen beside
                                // the no-track message.
                                mMapView.getMap().removeOverLays(list);
                                mMapView.getMap().clear();
                                ToastUtils.show("未找到对应的历史轨迹");
                            }
                        }else{
                            // A reply that is not a success leaves the map as it was and shows the
                            // server's message.
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.show("获取历史经纬度信息异常");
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

    @Override
    public void onClick(View view) {
        // Each date label opens its own picker. The confirm button validates both labels before
        // querying.
        switch (view.getId()){
            case R.id.tv_begin_date:
                //参数全选
                TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_begin_date.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, true, true, true}).build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
            case R.id.tv_end_date:
                //参数全选
                TimePickerView pvTime1 = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_end_date.setText(getTime(date));
                    }
                }).setType(new boolean[]{true, true, true, true, true, true}).build();
                pvTime1.setDate(Calendar.getInstance());
                pvTime1.show();
                break;
            case R.id.tv_confirm_qry:
                // An empty label means no time has been chosen yet, so the query is not sent.
                if(TextUtils.isEmpty(tv_begin_date.getText().toString())){
                    ToastUtils.show("请选择开始时间");
                    return;
                }
                if(TextUtils.isEmpty(tv_end_date.getText().toString())){
                    ToastUtils.show("请选择结束时间");
                    return;
                }
                // getTime pads every field to a fixed width in year-to-second order, so comparing
                // the strings character by character gives the same order as comparing the times.
                // Equal start and end pass, because only a result above zero is rejected.
                if(tv_begin_date.getText().toString().compareTo(tv_end_date.getText().toString())>0){
                    ToastUtils.show("开始时间不能晚于结束时间");
                    return;
                }
                // The label texts are sent as shown, in the yyyy-MM-dd HH:mm:ss form from getTime.
                lookHistoryLocate(tv_begin_date.getText().toString(),tv_end_date.getText().toString());
                break;
        }
    }
    /**
     * Formats in the device's default time zone. A new SimpleDateFormat is made on each call, so
     * no formatter instance is shared between calls.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

}
