/*
 * Queries the home page's paged list of publications, filtered by type, brand, search text, region
 * and coordinates.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : Home publish list
 */
public final class HomePublicListApi implements IRequestApi {

    public String title;
    public int page;
    /**
     * It has the same fields as the publishable-equipment query; only the path differs.
     */
    public int limit = AppConfig.pageSize;
    public String equ_type_id;
    public String equ_brand_id;
    public String search_name;
    public String  city_id;
    public String aread_id;
    public String province_id;
    public String lng;
    public String lat;


    @Override
    public String getApi() {
        return "api/v1/equ-publish-info/home/list";
    }
}
