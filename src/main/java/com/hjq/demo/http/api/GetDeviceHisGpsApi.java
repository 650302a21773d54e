/*
 * Fetches an equipment record's location history from begin_time to end_time; id is a field here,
 * not a path segment.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 历史轨迹数据
 */
public final class GetDeviceHisGpsApi implements IRequestApi {

    public String id;
    public String begin_time;
    public String end_time;

    @Override
    public String getApi() {
        return "api/v1/user-equipment/location/history";
    }
}
