/*
 * Shows a title asking for the device location and passes the "city" extra from the launching
 * intent to the map fragment declared in the layout, which does the picking itself.
 */
package com.hjq.demo.ui.activity;

import android.view.View;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.ui.fragment.MapAddressSelecteFragment;

public final class MapCityActivity extends AppActivity {
    private String city;

    @Override
    protected int getLayoutId() {
        return R.layout.map_city_activity;
    }

    @Override
    protected void initView() {
        city =getIntent().getStringExtra("city");
        TitleBar tv_order_title =  findViewById(R.id.tv_order_title);
        tv_order_title.setTitle("请选择设备的位置");
         // Returns null when orderItemFragment is missing from the layout, and the setCity call
         // below would then throw.
         MapAddressSelecteFragment mapAddressSelecteFragment =  (MapAddressSelecteFragment)getSupportFragmentManager()
                .findFragmentById(R.id.orderItemFragment);
         // city is null when the caller sent no "city" extra; the fragment receives it unchanged.
         mapAddressSelecteFragment.setCity(city);
    }

    @Override
    protected void initData() {
    }
    private void setData(){
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
