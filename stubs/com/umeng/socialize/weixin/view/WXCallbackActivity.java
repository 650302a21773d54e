package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Umeng's WeChat callback screen (not served; WeChat sign-in is not rebuilt): it
 * answers a login at once with an authorisation code, the system property "wechat.code" (default
 * "wechat-user"), as WeChat would after the user agreed.
 */
public class WXCallbackActivity extends Activity {

    public static final String EXTRA_CODE = "code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODE, System.getProperty("wechat.code", "wechat-user")));
        finish();
    }
}
