/*
 * Fetches one page of the user's bank cards.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 银行列表
 */
public final class BankListApi implements IRequestApi {

    public int page;
    /**
     * Uses the app-wide page size, as most other list requests here do.
     */
    public int limit = AppConfig.pageSize;

    @Override
    public String getApi() {
        return "api/v1/user-bank-card/list";
    }
}
