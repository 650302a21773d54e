/*
 * Opens an order list filtered by the "type" Intent extra. It titles the bar for types "1" to "4",
 * hands the type to the OrderItemFragment embedded in the layout and asks it to load. Any other
 * type keeps the title set in the layout.
 */
package com.hjq.demo.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.ui.fragment.OrderItemFragment;

public final class OrderListActivity extends AppActivity  {
    private String type;
    @Override
    protected int getLayoutId() {
        return R.layout.order_list_activity;
    }

    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        TitleBar title=findViewById(R.id.tv_order_title);
        // The four checks are independent and at most one can match, since type equals a single
        // string.
        if(TextUtils.equals("1",type)){
            title.setTitle("进行中订单");
        }
        if(TextUtils.equals("2",type)){
            title.setTitle("待支付订单");
        }
        if(TextUtils.equals("3",type)){
            title.setTitle("支付中订单");
        }
        if(TextUtils.equals("4",type)){
            title.setTitle("已完成订单");
        }
        // The fragment is declared in the layout, so it already exists here. setType must run
        // before getOrderList so that the load uses this type.
        OrderItemFragment  orderItemFragment= (OrderItemFragment) getSupportFragmentManager().findFragmentById(R.id.orderItemFragment);
        orderItemFragment.setType(type);
        orderItemFragment.getOrderList();
    }

    @Override
    protected void initData() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
         default:break;
        }
    }


    private void setData() {

    }


}
