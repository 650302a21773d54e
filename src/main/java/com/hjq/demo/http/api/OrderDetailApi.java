/*
 * Fetches one lease order's detail; id 9, for example, yields api/v1/lease-order/detail/9.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 订单详情
 */
public final class OrderDetailApi implements IRequestApi {
    public String id;


    @Override
    public String getApi() {
        return "api/v1/lease-order/detail/" + id ;
    }
}
