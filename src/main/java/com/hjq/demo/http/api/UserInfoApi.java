package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户信息
 */
public final class UserInfoApi implements IRequestApi {

    public String mobile = "";

    @Override
    public String getApi() {
        // Same path as SendMsgApi, so this request sends a message code.
        return "api/v1/login/send-msg";
    }
}
