/*
 * Sends a WeChat login code to get an openId; code starts as an empty string.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 微信登录 获取openId
 */
public final class WechatLoginApi implements IRequestApi {

    public String code = "";

    @Override
    public String getApi() {
        return "api/v1/login/wechat-login";
    }
}
