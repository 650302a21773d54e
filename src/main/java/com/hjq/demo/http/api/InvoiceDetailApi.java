/*
 * Fetches one invoice's detail; id 12, for example, yields api/v1/invoice-info/detail/12.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 发票详情
 */
public final class InvoiceDetailApi implements IRequestApi {
    public String id;

    @Override
    public String getApi() {
        return "api/v1/invoice-info/detail/" + id;
    }
}
