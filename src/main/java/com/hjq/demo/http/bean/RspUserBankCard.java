/*
 * Stores one user's bank card record as string fields; it is Serializable, so it can go through
 * Java serialization, and every field type, String, is serializable too.
 */
package com.hjq.demo.http.bean;

import java.io.Serializable;

public class RspUserBankCard  implements Serializable {

    public String bank_card_name;

    public String bank_card_no;

    public String logo;

    /**
     * 用户ID
     */
    public String user_id ;

    /**
     * 银行卡编号
     */
    public String code ;

    /**
     * 银行卡号ID
     */
    public String id;

    /**
     * 身份证号
     */
    public String  id_card_no;

    /**
     * 是否默认 0 否 1 是
     */
    public String is_default ;

    /**
     * 手机号
     */
    public String mobile ;


    /**
     * 修改时间
     */
    public String modifyed_time;

    public String real_name;

    public String create_time;

}
