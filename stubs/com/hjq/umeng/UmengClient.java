package com.hjq.umeng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Stand-in for the app template's Umeng module (not served; sign-in is not rebuilt): a WeChat login
 * opens the app's declared WeChat callback screen (a {@link WXCallbackActivity}), whose answer
 * comes back through {@link #onActivityResult} to the listener.
 */
public final class UmengClient {

    private static final int REQUEST_CODE = 0x5758;

    private static Platform sPlatform;
    private static UmengLogin.OnLoginListener sListener;

    private UmengClient() {}

    public static void login(Activity activity, Platform platform, UmengLogin.OnLoginListener listener) {
        Class<?> callback = findCallbackActivity(activity);
        if (callback == null) {
            listener.onError(platform, new IllegalStateException("没有微信回调页面"));
            return;
        }
        sPlatform = platform;
        sListener = listener;
        activity.startActivityForResult(new Intent(activity, callback), REQUEST_CODE);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UmengLogin.OnLoginListener listener = sListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        sListener = null;
        String code = data == null ? null : data.getStringExtra(WXCallbackActivity.EXTRA_CODE);
        if (resultCode == Activity.RESULT_OK && code != null) {
            listener.onSucceed(sPlatform, new UmengLogin.LoginData(code));
        } else {
            listener.onError(sPlatform, new IllegalStateException("授权已取消"));
        }
    }

    /** The activity of the app's manifest that extends WXCallbackActivity, or null. */
    private static Class<?> findCallbackActivity(Activity activity) {
        try {
            ActivityInfo[] activities = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                Class<?> type = Class.forName(info.name);
                if (WXCallbackActivity.class.isAssignableFrom(type)) {
                    return type;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
