package com.hjq.demo.http.bean;

/**
 * The logged-in user. Audit states: null not submitted, 0 waiting, 1 passed, 2 refused.
 */
public class RspUserInfoDetail {

    public String id;

    public String mobile; //	手机号

    public String real_name; //	真实姓名

    public String account_money; //	账户余额

    /**
     * An Integer, so an absent state stays null (not submitted) rather than 0 (waiting).
     */
    public Integer audit_status; //	实名认证状态

    public Integer company_audit_status; //	企业/身份认证状态

    /**
     * A missing value reads as 0.
     */
    public int audit_type; //	认证类型:1 设备主，2 企业

    public String invoice_company_name; //	开票公司名称

    public String invoice_header; //	发票抬头

    public String tax_user_code; //	纳税人识别号

    public String bank_account_no; //	收款账号

    public String bank_name; //	开户银行

    public String getReal_name() {
        return real_name;
    }
}
