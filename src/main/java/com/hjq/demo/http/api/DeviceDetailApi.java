/*
 * Fetches one equipment record's detail; id 7, for example, yields api/v1/user-equipment/detail/7.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 设备详情
 */
public final class DeviceDetailApi implements IRequestApi {

    public String id ;

    @Override
    public String getApi() {
        return "api/v1/user-equipment/detail/" + id;
    }
}
