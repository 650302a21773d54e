/*
 * Shows the order list fragment declared in the layout under a fixed title, and hides the
 * fragment's own title bar so only this screen's bar is shown.
 */
package com.hjq.demo.ui.activity;

import android.view.View;

import com.hjq.bar.TitleBar;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.ui.fragment.OrderFragment;

public final class OrderAllListActivity extends AppActivity {

    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.order_list_all_activity;
    }

    @Override
    protected void initView() {

        type =getIntent().getStringExtra("type");
        TitleBar tv_order_title =  findViewById(R.id.tv_order_title);
        tv_order_title.setTitle("订单");
        OrderFragment orderFragment =  (OrderFragment)getSupportFragmentManager()
                .findFragmentById(R.id.orderAllFragment);
        // The cast lookup returns null if orderAllFragment is missing from the layout, and this
        // call would then throw NullPointerException.
        orderFragment.hideTitleBar();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
