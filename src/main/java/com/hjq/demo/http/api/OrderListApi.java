/*
 * Fetches one page of lease orders, with the status field sent as well.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 订单列表
 */
public final class OrderListApi implements IRequestApi {

    /**
     * A string, not an int, unlike page and limit.
     */
    public String status ;
    public int page;
    public int limit = AppConfig.pageSize;

    @Override
    public String getApi() {
        return "api/v1/lease-order/list";
    }
}
