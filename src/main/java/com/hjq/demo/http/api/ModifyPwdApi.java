/*
 * Resets a forgotten password from the mobile number, code and new password; same fields as
 * ChangePwdApi, different path.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 忘记密码
 */
public final class ModifyPwdApi implements IRequestApi {

    public String msg_code = "";
    public String password = "";
    public String mobile = "";

    @Override
    public String getApi() {
        return "api/v1/login/forget-password";
    }
}
