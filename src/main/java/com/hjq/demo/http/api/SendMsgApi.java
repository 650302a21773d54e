/*
 * Sends a verification code to mobile, which starts as an empty string.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 发送验证码
 */
public final class SendMsgApi implements IRequestApi {

    public String mobile = "";

    @Override
    public String getApi() {
        return "api/v1/login/send-msg";
    }
}
