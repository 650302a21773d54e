/*
 * Checks for an app update; the request has no fields, only a fixed path.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : app 更新接口
 */
public final class AppUpdateApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/v1/common/version/2";
    }
}
