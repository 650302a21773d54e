/*
 * Submits a company for review: company and legal-representative identity, bank account details,
 * and image references for both ID card sides and the business licence.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 公司审核
 */
public final class CompanyAuditApi implements IRequestApi {

    public String company_name;
    public String company_mobile;
    public String law_real_name;
    public String law_id_card_no;
    public String business_license_code;
    public String bank_name;
    public String bank_account_name;
    public String bank_address;
    public String id_card_img_z;
    public String id_card_img_f;
    public String business_license_img;
    /**
     * An int, so it stays 0 when the caller does not set it.
     */
    public int audit_type ;


    @Override
    public String getApi() {
        return "api/v1/user-info/company-audit";
    }
}
