/*
 * Logs in with a mobile number and code; open_id, which is empty by default, is sent with them.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 验证码登录
 */
public final class PhoneMsgLoginApi implements IRequestApi {

    public String msg_code = "";
    public String open_id = "";
    public String mobile = "";

    @Override
    public String getApi() {
        return "api/v1/login/login";
    }
}
