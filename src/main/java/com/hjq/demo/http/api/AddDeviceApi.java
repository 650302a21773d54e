/*
 * Carries the fields of a user's equipment record to the user-equipment endpoint, where each field
 * becomes a request parameter.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

public final class AddDeviceApi implements IRequestApi {
    public String id;

    public String name;

    public String engine_no;

    public String equ_type_id;

    public String equ_brand_id;

    public String equ_spec_id;

    public  String product_date;

    public   String monitor_imei;

    /**
     * A list of image references, unlike the single-string property_right_img below.
     */
    public List<String> equ_img_list;

    public String owner_name;

    public String owner_phone;

    public String driver_phone;

    public String driver_name;

    public String remark;
    public String property_right_img;


    @Override
    public String getApi() {
        return "api/v1/user-equipment";
    }

}
