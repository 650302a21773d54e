package com.hjq.demo.http.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Order detail; it uses pay_check where the list bean uses is_check for the acceptance flag.
 */
public class RspLeaseOrderDetail {
    public String user_id;
    public String user_name;
    public String business_company_name;

    public String mobile;
    public String borrow_user_id;

    public List<RspLeaseOrderEqu> equipment_list; //	String 设备信息
    public String price_type; //	String 出租类型:1 小时，2 月，3 班次
    public String price; //	String 租赁价格，如果是购买，则标识购买的单价
    public String order_fee; //	String 租赁(购买)费用
    public String service_charge_ratio; //	String 平台服务费用比例，没有则传空
    public String total_fee; //	String 总费用
    public String duration; //	String 租赁(购买)时长
    public String duration_begin_date; //	String 开始日期
    public String duration_end_date; //	String 结束日期
    public String id; //	String 租赁(购买)单 ID
    public String address; //	String 地址
    public String status; //	String 状态: 1 进行中 2 待支付 3 支付中 4 已完成 0：已取消
    public String order_no; //	String 租赁(购买)单号
    public String invoice_remark; //	String 备注
    public String create_time; //	String 创建时间
    public String order_type; //	String 类型 1 租赁 2购买
    public String project_name; //	String 项目名称
    public String project_address; //	String 项目地址
    public String pay_check; //	String 是否验收 0：未验收 1：已验收

    /**
     * price_type code to unit label, with an empty string when the code is unrecognised.
     */
    public String getPriceTypeDesc(){
        if(TextUtils.equals(price_type,"1")){
            return "小时";
        }else if(TextUtils.equals(price_type,"2")){
            return "月";
        }else if(TextUtils.equals(price_type,"3")){
            return "班次";
        }
        return "";
    }

    /**
     * Same status mapping as RspLeaseOrder: codes 0–4 map to labels, and anything else gives an
     * empty string.
     */
    public String getStasDesc(){
        if(TextUtils.equals(status,"1")){
            return "进行中";
        }else if(TextUtils.equals(status,"2")){
            return "待支付";
        }else if(TextUtils.equals(status,"3")){
            return "支付中";
        }
        else if(TextUtils.equals(status,"4")){
            return "已完成";
        }
        else if(TextUtils.equals(status,"0")){
            return "已取消";
        }else {
            return "";
        }

    }
}
