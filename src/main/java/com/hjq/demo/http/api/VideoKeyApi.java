/*
 * Requests a video token from the equipment endpoint, and also sends page, status and limit, which
 * is the app-wide page size.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 视频请求key
 */
public final class VideoKeyApi implements IRequestApi {

    public int page;
    public int limit = AppConfig.pageSize;
    public String status;

    @Override
    public String getApi() {
        return "api/v1/user-equipment/wv-token";
    }
}
