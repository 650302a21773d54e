/*
 * Fetches the home page banners as one page.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 首页 轮播图
 */
public final class BannerApi implements IRequestApi {

    /**
     * Asks for page 1 with limit 10, not the app-wide page size.
     */
    public int limit = 10;
    public int page = 1;

    @Override
    public String getApi() {
        return "api/v1/banner-info/list";
    }
}
