/*
 * Fetches one page of invoices.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 发票列表
 */
public final class InvoiceListApi implements IRequestApi {

    public int page;
    /**
     * page stays 0 unless set; limit is the app-wide page size.
     */
    public int limit = AppConfig.pageSize;

    @Override
    public String getApi() {
        return "api/v1/invoice-info/list";
    }
}
