/*
 * Uploads payment proof for a lease order: orderId goes into the path and bank_pic holds the image
 * reference.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 付款凭证 上传
 */
public final class PayOrderAuditApi implements IRequestApi {
    public String orderId;

    public String bank_pic;

    @Override
    public String getApi() {
        return "/api/v1/lease-order/pay/" + orderId;
    }
}
