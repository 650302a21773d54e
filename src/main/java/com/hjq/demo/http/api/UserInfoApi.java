/*
 * Sends a mobile number to the user-info path, the same path GetUserInfoApi uses.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 用户信息
 */
public final class UserInfoApi implements IRequestApi {

    public String mobile = "";

    @Override
    public String getApi() {
        return "api/v1/user-info";
    }
}
