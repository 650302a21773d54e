package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 绑定银行卡
 */
public final class AddBankApi implements IRequestApi {
    /**
     * Same endpoint path as ModifyBankApi; this request differs only by the body it is sent with.
     */
    public String id;
    public String bank_card_no;
    public String bank_card_name;
    public String mobile;
    public String real_name;
    public String id_card_no;
    public String is_default;


    @Override
    public String getApi() {
        // Relative path, joined to the configured base URL.
        return "api/v1/user-bank-card";
    }


}
