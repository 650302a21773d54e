/*
 * Submits a person's residency application for review: name, company, ID number, image references
 * for both ID card sides and an audit image reference.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 个人入驻申请审核
 */
public final class UserAuditApi implements IRequestApi {

    public String real_name;
    public String company_name;
    public String id_card_no;
    public String id_card_img_z;
    public String id_card_img_f;
    public String user_audit_img;

    @Override
    public String getApi() {
        return "api/v1/user-info/audit";
    }
}
