/*
 * Marks the bank card given by id as the user's default card.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 设置默认银行卡
 */
public final class BanDefaultApi implements IRequestApi {
    public  String id;


    @Override
    public String getApi() {
        return "api/v1/user-bank-card/setDefault";
    }
}
