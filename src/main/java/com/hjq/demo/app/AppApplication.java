package com.hjq.demo.app;

import android.app.Application;

import com.hjq.demo.manager.ActivityManager;
import com.hjq.demo.other.AppConfig;
import com.hjq.demo.other.MMKVConfig;
import com.hjq.demo.other.MMKVHelper;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

/**
 *    desc   : 应用入口
 *
 * Sets up toasts, the key-value store, the activity list and the HTTP layer: the server's base URL
 * from {@link AppConfig} and the stored login token as the "token" header of every request.
 */
public final class AppApplication extends Application {

    private static AppApplication sInstance;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ToastUtils.init(this);
        MMKV.initialize(this);
        ActivityManager.getInstance().init(this);
        EasyConfig.setServer(AppConfig.getHostUrl());
        rebuildOKhttp();
    }

    /** Sends the token stored now (none after a logout) with every later request. */
    public void rebuildOKhttp() {
        EasyConfig.setHeader("token", MMKVHelper.getKv().getString(MMKVConfig.token, ""));
    }
}
