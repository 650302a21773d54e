/*
 * Edits the bank card identified by id, with the same path and fields as AddBankApi.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 修改银行卡
 */
public final class ModifyBankApi implements IRequestApi {
    public String  id ;
    public String bank_card_no;
    public String bank_card_name;
    public String mobile;
    public String real_name;
    public String id_card_no;
    /**
     * A string, as in AddBankApi, not a boolean.
     */
    public String is_default;


    @Override
    public String getApi() {
        return "api/v1/user-bank-card";
    }
}
