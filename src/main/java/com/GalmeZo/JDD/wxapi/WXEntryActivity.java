package com.GalmeZo.JDD.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信客户端回调activity
 */
public final class WXEntryActivity extends WXCallbackActivity {


}
