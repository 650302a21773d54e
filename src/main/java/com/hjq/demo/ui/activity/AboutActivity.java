/*
 * Shows the about_activity layout and nothing more; its view and data setup hooks are left empty.
 */
package com.hjq.demo.ui.activity;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;

public final class AboutActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }
}
