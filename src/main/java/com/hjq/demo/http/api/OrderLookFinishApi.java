/*
 * Fetches the bank bill picture of the lease order whose id ends the path.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class OrderLookFinishApi implements IRequestApi {
    public String orderId;

    @Override
    public String getApi() {
        return "api/v1/lease-order/bank-bill-pic/" + orderId;
    }
}
