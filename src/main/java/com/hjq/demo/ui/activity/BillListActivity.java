/*
 * Screen whose layout holds a DemoVideoView; initView gives it a fixed device identifier through
 * setImei and starts it at once, while initData does nothing.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.ww.videodemolibrary.view.DemoVideoView;

public final class BillListActivity extends AppActivity {

    DemoVideoView demo_video_view;

    @Override
    protected int getLayoutId() {
        return R.layout.bill_list_activity;
    }

    @Override
    protected void initView() {
        demo_video_view = findViewById(R.id.demo_video_view);
        demo_video_view.setImei("86XXXXXXXXXX08169");
        demo_video_view.start();
    }

    @Override
    protected void initData() {

    }
}
