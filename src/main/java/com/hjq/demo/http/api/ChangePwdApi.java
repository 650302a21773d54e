/*
 * Changes an account's password from the mobile number, the code msg_code and the new password.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 修改密码
 */
public final class ChangePwdApi implements IRequestApi {

    /**
     * The three fields start as empty strings, not null.
     */
    public String msg_code = "";
    public String password = "";
    public String mobile = "";

    @Override
    public String getApi() {
        return "api/v1/login/change-password";
    }
}
