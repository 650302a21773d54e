package com.hjq.demo.http.bean;

import java.util.List;

/**
 * One of the user's equipment, as listed. The server sends the pictures under equ_imgs,
 * equ_img_list and img_list alike; checked is the local selection on the publish screens.
 */
public class RspUserEquipment {

    public String id;

    public String name; //	设备名称

    public String equ_type_name; //	类型

    public String equ_brand_name; //	品牌

    public String equ_spec_name; //	规格

    public String product_date; //	出厂年月

    public List<String> equ_imgs;

    public List<String> equ_img_list;

    public List<String> img_list;

    /**
     * An int, so a response without this key reads as 0, the same as under review.
     */
    public int audit_status; //	审核状态:0 审核中，1 通过，2 失败

    public String monitor_imei; //	监控设备号

    public String monitor_imei_format; //	监控设备号(视频用)

    /**
     * Local only. It starts false for each item parsed.
     */
    public boolean checked;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrand_name() {
        return equ_brand_name;
    }

    /**
     * Only the img_list field.
     */
    public List<String> getImg_list() {
        return img_list;
    }
}
