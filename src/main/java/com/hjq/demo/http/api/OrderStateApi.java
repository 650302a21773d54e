/*
 * Calls the status path of the lease order whose id, orderId, ends it.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 订单状态
 */
public final class OrderStateApi implements IRequestApi {
    public String orderId;

    @Override
    public String getApi() {
        return "api/v1/lease-order/status/" + orderId;
    }
}
