package com.hjq.demo.http.bean;

import java.util.List;

/**
 * Equipment detail; the image list and the single certificate image are kept separately.
 */
public class RspUserEquipmentDetail {
    public String code; //	String 设备编号

    public String id;//	String 设备ID

    public String name;
    public String equ_type_id; //	String 设备大类ID
    public String equ_type_name; //	String 设备大类名称
    public String equ_spec_id; //	String 设备规格ID
    public String equ_spec_name; //	String 设备规格名称
    public String equ_brand_id; //	String 设备品牌ID
    public String equ_brand_name; //	String 设备品牌名称

    public String owner_name; //	String 车辆所属人
    public String engine_no; //	String 发动机号
    public String  owner_phone; //	String 车辆所属人手机号
    public String  driver_name; //	String 车辆驾驶员姓名
    public String  driver_phone; //	String 驾驶员手机号
    public String  product_date; //	String 出厂日期

    public String property_right_img; //	String 产权证书照片
    public List<String> equ_img_list; //	String 设备照片

    /**
     * monitor_imei_format is shown alongside monitor_imei and is not derived from it here.
     */
    public String monitor_imei; //	String 监控设备设备SN号
    public String monitor_imei_format; //	String 鉴权码

}
