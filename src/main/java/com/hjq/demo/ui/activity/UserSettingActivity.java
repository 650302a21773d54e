/*
 * Settings screen with two actions: the about entry opens AboutActivity, and the logout button
 * runs logout(). logout() first waits for the server to accept LogoutApi. Only a successful reply
 * clears local state; a refused one shows the server's message and leaves everything stored as it
 * was.
 */
package com.hjq.demo.ui.activity;

import android.view.View;

import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppApplication;
import com.hjq.demo.http.api.LogoutApi;
import com.hjq.demo.http.bean.MessageWrap;
import com.hjq.demo.http.model.HttpData;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置: 关于我们, and 退出登录 (the server ends the session, everything stored is forgotten and
 * MessageWrap "2222" tells the screens).
 */
public final class UserSettingActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.user_setting_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(findViewById(R.id.tv_about), findViewById(R.id.btn_logout));
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_about) {
            startActivity(AboutActivity.class);
        } else if (v.getId() == R.id.btn_logout) {
            logout();
        }
    }

    private void logout() {
        EasyHttp.post(this).api(new LogoutApi()).request(new HttpCallback<HttpData<Object>>(this) {
            @Override
            public void onSucceed(HttpData<Object> result) {
                if (!result.isSuccess()) {
                    toast(result.getMessage());
                    return;
                }
                // The stored data is cleared before the HTTP client is rebuilt and before the
                // "2222" event goes out. Screens reacting to that event therefore find the stored
                // data already gone.
                MMKVHelper.cleanData();
                AppApplication.getInstance().rebuildOKhttp();
                MessageWrap<String> message = new MessageWrap<>();
                message.message = "2222";
                EventBus.getDefault().post(message);
                finish();
            }
        });
    }
}
