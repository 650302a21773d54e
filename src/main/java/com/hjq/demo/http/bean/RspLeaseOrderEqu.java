package com.hjq.demo.http.bean;

/**
 * One equipment line in an order; equ_count is a string and is not parsed here.
 */
public class RspLeaseOrderEqu {
    public String equ_brand_name; //	品牌名称
    public String equ_count; //	品牌数量
    public String equ_name; //	设备/材料名称
    public String equ_spec_name; //	设备规格名称
    public String equ_type_name; //	设备大类
    public String product_date; //	出产日期
}
