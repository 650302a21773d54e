/*
 * Fetches the user's profile; it shares its path with UserInfoApi but has no fields.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 获取用户信息
 */
public final class GetUserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/v1/user-info";
    }
}
