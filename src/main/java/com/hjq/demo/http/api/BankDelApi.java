/*
 * Deletes a bank card; the card id forms the path's last segment.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class BankDelApi implements IRequestApi {
    public String id;


    @Override
    public String getApi() {
        return "/api/v1/user-bank-card/" + id;
    }
}
