/*
 * Logs in with a mobile number and password; unlike in the code login, the fields start null.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 账号密码登录
 */
public final class PhonePwdLoginApi implements IRequestApi {

    public String mobile;
    public String password;

    @Override
    public String getApi() {
        return "api/v1/login/password-login";
    }
}
