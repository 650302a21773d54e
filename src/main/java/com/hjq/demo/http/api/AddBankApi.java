package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 绑定银行卡
 */
public final class AddBankApi implements IRequestApi {
    /**
     * Set only when an existing card is changed, which sends this request with PUT; adding a card
     * sends it with POST and leaves the id null.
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
