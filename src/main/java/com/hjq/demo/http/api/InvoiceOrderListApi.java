/*
 * Fetches one page of orders from the invoice endpoint's order-list path, using the app-wide page
 * size.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 开发票订单列表
 */
public final class InvoiceOrderListApi implements IRequestApi {
    public int page;
    public int limit = AppConfig.pageSize;

    @Override
    public String getApi() {
        return "api/v1/invoice-info/order-list";
    }
}
