/*
 * Shows the detail of one published equipment listing: an image banner, title, price and time, a
 * pager over the equipment items in the listing, owner info and a map marker. The listing id comes
 * from the "id" intent extra. onResume fetches the listing every time the screen returns to the
 * foreground, and setData fills every view from the stored rspEquPublishInfoDetail. The previous
 * and next clicks move currentIndex through equ_list and redraw the item fields. The rent button
 * passes price and id strings to RentDeviceActivity, and the bottom layout offers a call to the
 * contact number. The activity stays registered with EventBus for its whole lifetime, and the
 * MapView's lifecycle follows the activity's.
 */
package com.hjq.demo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.hjq.base.BaseDialog;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.http.api.PublicDetailApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.bean.RspEquPublishInfoDetail;
import com.hjq.demo.http.bean.RspUserEquipment;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.ui.adapter.ImageNetNewAdapter;
import com.hjq.demo.ui.dialog.MenuDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.SubmitButton;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PulibcDetailActivity extends AppActivity{

    MapView mMapView;
    ScrollView sv_detail;

    SubmitButton btn_recent_now;

    Banner banner;


    TextView tv_device_name, tv_device_price, tv_public_time;

    TextView tv_device_name_detail,tv_device_catalog, tv_device_pingpai, tv_device_year,
            tv_device_guige, tv_device_locate, tv_device_introduce;

    TextView tv_pre, tv_next, tv_current_num;

    TextView tv_user_name, tv_user_phone;


    /**
     * Stays null until the first successful fetch; makePhone, the rent button and setData each
     * check for null before using it.
     */
    RspEquPublishInfoDetail rspEquPublishInfoDetail =null;
    List<RspUserEquipment>listEquPulic;
    /**
     * Index into listEquPulic of the item shown; it is kept across reloads and only reset by
     * setData when it falls outside the new list.
     */
    int currentIndex = 0;
    RspUserEquipment current = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onGetMessage can fire at any point
        // while the activity exists, including when it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get the activity's lifecycle calls to pause and resume its own
        // rendering.
        mMapView.onResume();
        // Fetching on every resume means that returning to this screen redraws it with fresh
        // server data.
        getPublicDetail(getIntent().getStringExtra("id"));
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.good_detail_activity;
    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.bmapView);
        sv_detail = findViewById(R.id.sv_detail);
        btn_recent_now = findViewById(R.id.btn_recent_now);
        banner = findViewById(R.id.banner);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_price = findViewById(R.id.tv_device_price);
        tv_public_time = findViewById(R.id.tv_public_time);
        tv_device_catalog = findViewById(R.id.tv_device_catalog);

        tv_device_name_detail = findViewById(R.id.tv_device_name_detail);
        tv_device_pingpai = findViewById(R.id.tv_device_pingpai);
        tv_device_year = findViewById(R.id.tv_device_year);
        tv_device_guige = findViewById(R.id.tv_device_guige);
        tv_device_locate = findViewById(R.id.tv_device_locate);
        tv_device_introduce = findViewById(R.id.tv_device_introduce);

        tv_pre = findViewById(R.id.tv_pre);
        tv_current_num = findViewById(R.id.tv_current_num);
        tv_next = findViewById(R.id.tv_next);

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_phone = findViewById(R.id.tv_user_phone);

        // These clicks, and the two below, all reach onClick, which tells them apart by view id.
        tv_next.setOnClickListener(this);
        tv_pre.setOnClickListener(this);
        findViewById(R.id.layout_deatail_bootom).setOnClickListener(this);
        btn_recent_now.setOnClickListener(this);

        // While a finger is down or moving on the map, the scroll view is told not to intercept,
        // so drags pan the map instead of scrolling the page; ACTION_UP hands interception back.
        // Returning false leaves the event for the MapView's own handling.
        mMapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sv_detail.requestDisallowInterceptTouchEvent(false);
                } else {
                    sv_detail.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * Empty because loading happens in onResume, which also runs after the first creation.
     */
    @Override
    protected void initData() {

    }

    /**
     * Does nothing when there is no detail yet or no contact number; otherwise it shows a bottom
     * menu with a single "拨打" plus number entry.
     */
    private void makePhone(){
        if (rspEquPublishInfoDetail == null || TextUtils.isEmpty(rspEquPublishInfoDetail.contact_mobile)){
            return;
        }
        List<String>strings = new ArrayList<>();
        strings.add("拨打"+ rspEquPublishInfoDetail.contact_mobile);

        MenuDialog.Builder builder = new MenuDialog.Builder(getContext())
                .setGravity(Gravity.BOTTOM)
                .setList(strings)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        // The number is read again when the entry is picked, from the same field
                        // the menu label was built from.
                        String phone = rspEquPublishInfoDetail.contact_mobile;
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        Intent phoneIntent = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        PulibcDetailActivity.this.startActivity(phoneIntent);

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                });
        builder.show();
    }


    /**
     * Delivered on the main thread, so finish() runs on the UI thread; any message other than "2"
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap<String> messageWrap){
        if (messageWrap.getMessage().equals("2")){
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_recent_now:
                // Renting needs a loaded listing, because every extra below is built from it.
                if (rspEquPublishInfoDetail == null){
                    ToastUtils.show("获取数据异常");
                    return;
                }
                Intent recent_now = new Intent(this, RentDeviceActivity.class);
                // All extras are strings, built by concatenation. For example, a price of 200
                // gives a payTypeInfo of "200/" followed by the price type description.
                recent_now.putExtra("payTypeInfo", rspEquPublishInfoDetail.price+"/"+ rspEquPublishInfoDetail.getPriceTypeDesc());
                recent_now.putExtra("deviceId", ""+rspEquPublishInfoDetail.id);
                recent_now.putExtra("payType",""+rspEquPublishInfoDetail.price_type);
                recent_now.putExtra("price",""+rspEquPublishInfoDetail.price);
                startActivity(recent_now);
                break;
            case R.id.layout_deatail_bootom:
                makePhone();
                break;
            case R.id.tv_next:
                // Stops at the last item: with 3 items and currentIndex 2, nothing changes.
                if (listEquPulic == null || currentIndex >= (listEquPulic.size() - 1)){
                    return;
                }
                currentIndex++;
                current = listEquPulic.get(currentIndex);
                tv_device_name_detail.setText(current.name);
                tv_device_catalog.setText(current.equ_type_name);
                tv_device_pingpai.setText(current.equ_brand_name);
                tv_device_year.setText(current.product_date);
                tv_device_guige.setText(current.equ_spec_name);
                // The counter is 1-based, so index 1 of a 3-item list shows "2/3".
                tv_current_num.setText((currentIndex+1)+"/"+listEquPulic.size());
                tv_device_locate.setText(rspEquPublishInfoDetail.address);
                break;
            case R.id.tv_pre:
                // Only the lower bound is checked here, because currentIndex cannot go below 0.
                if (currentIndex == 0){
                    return;
                }
                currentIndex--;
                current = listEquPulic.get(currentIndex);
                tv_device_name_detail.setText(current.name);
                tv_device_catalog.setText(current.equ_type_name);
                tv_device_pingpai.setText(current.equ_brand_name);
                tv_device_year.setText(current.product_date);
                tv_device_guige.setText(current.equ_spec_name);
                tv_current_num.setText((currentIndex+1)+"/"+listEquPulic.size());
                tv_device_locate.setText(rspEquPublishInfoDetail.address);
                break;
        }
    }

    /**
     * On success the response body is stored and drawn by setData; a failure flag shows the
     * server's message, and an exception shows its own message. The dialog is hidden in every
     * case.
     */
    private void getPublicDetail(String id){
        PublicDetailApi publicDetailApi = new PublicDetailApi();
        publicDetailApi.id = id;
        showDialog();
        EasyHttp.get(this)
                .api(publicDetailApi)
                .request(new HttpCallback<HttpData<RspEquPublishInfoDetail>>(this){
                    @Override
                    public void onSucceed(HttpData<RspEquPublishInfoDetail> data) {
                        hideDialog();
                        if (data.isSuccess()){
                            rspEquPublishInfoDetail = data.getData();
                            setData();
                        }else {
                            ToastUtils.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        ToastUtils.show(e.getMessage());
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }
                });
    }
    /**
     * Returns at once if nothing has been loaded; otherwise it fills the banner, header, current
     * item, owner fields and map from rspEquPublishInfoDetail.
     */
    public void setData(){
        if (rspEquPublishInfoDetail == null){
            return;
        }
        // Blank image URLs are dropped, but the banner is chosen over the placeholder whenever the
        // server list has any entries at all.
        if(rspEquPublishInfoDetail.equ_pub_imgs !=null && rspEquPublishInfoDetail.equ_pub_imgs.size() > 0){
            List<String>strings = new ArrayList<>();
            for (String s:rspEquPublishInfoDetail.equ_pub_imgs){
                if (!TextUtils.isEmpty(s)){
                    strings.add(s);
                }
            }

            ImageNetNewAdapter adapter = new ImageNetNewAdapter(strings);
            adapter.activity = this;
            banner
                    .addBannerLifecycleObserver(this)
                    .setAdapter(adapter)
                    .setIndicator(new CircleIndicator(this));
            // The placeholder and the banner are made visible in turn, so exactly one of them
            // shows.
            findViewById(R.id.banner_default).setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.banner_default).setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        }

        tv_device_name.setText(rspEquPublishInfoDetail.title);
        tv_device_price.setText(rspEquPublishInfoDetail.price+"/"+ rspEquPublishInfoDetail.getPriceTypeDesc());
        tv_public_time.setText("发布于"+rspEquPublishInfoDetail.create_time);
        listEquPulic  =rspEquPublishInfoDetail.equ_list;
        // The saved index is reused across reloads; when the new list is shorter or missing it
        // goes back to the first item, and current is null only when there is no item at all.
        if (listEquPulic == null || currentIndex >= listEquPulic.size()){
            currentIndex = 0;
        }
        current = (listEquPulic != null && currentIndex < listEquPulic.size())
                ? listEquPulic.get(currentIndex) : null;
        // With no item, the item fields keep whatever text they had before.
        if (current!= null){
            tv_device_name_detail.setText(current.name);
            tv_device_catalog.setText(current.equ_type_name);
            tv_device_pingpai.setText(current.equ_brand_name);
            tv_device_year.setText(current.product_date);
            tv_device_guige.setText(current.equ_spec_name);
            tv_current_num.setText((currentIndex+1)+"/"+listEquPulic.size());
        }
        tv_device_locate.setText(rspEquPublishInfoDetail.address);
        tv_user_phone.setText(rspEquPublishInfoDetail.user_company_name);
        tv_user_name.setText(rspEquPublishInfoDetail.user_name);
        tv_device_introduce.setText(rspEquPublishInfoDetail.remark);
        // lat and lng arrive as text; a non-numeric value makes Double.valueOf throw, the
        // exception is caught and printed, and because parsing comes before clear(), the map keeps
        // its earlier marker.
        try {
            if (!TextUtils.isEmpty(rspEquPublishInfoDetail.lat) && !TextUtils.isEmpty(rspEquPublishInfoDetail.lng)){
                LatLng pos =new LatLng(Double.valueOf(rspEquPublishInfoDetail.lat), Double.valueOf(rspEquPublishInfoDetail.lng));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location);
                //构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions()
                        .position(pos)
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                // The marker of an earlier load (the detail reloads on each resume) goes first.
                mMapView.getMap().clear();
                mMapView.getMap().addOverlay(option);
                // The camera is first moved to the marker, then zoom level 14 is applied as a
                // separate status update.
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.zoom(14);
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(pos));
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
