/*
 * Calls the check path of the lease order whose id, orderId, ends it.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class OrderCheckApi implements IRequestApi {
    public String orderId;

    @Override
    public String getApi() {
        return "api/v1/lease-order/check/" + orderId;
    }
}
