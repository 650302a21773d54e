/*
 * Holds one equipment listing's detail as string fields, plus a list of equipment entries and a
 * list of image strings, and turns the price_type code into a unit word for display.
 */
package com.hjq.demo.http.bean;

import android.text.TextUtils;

import java.util.List;

public class RspEquPublishInfoDetail {
    public String address; //	地址
    public String contact_mobile; //	联系人手机号
    public String create_time; //	创建时间
    public String id; //	ID
    public String lat; //	纬度
    public String lng; //	经度
    public String mobile; //	录入人手机号
    public String price; //	租赁价格
    public String price_type; //	出租类型:1 小时，2 月，3 班次
    public String remark; //	备注
    public String title; //	标题
    public String user_company_name; //	设备所属公司
    public String user_id;
    public String user_name; //	录入人	string

    /**
     * Maps the codes "1", "2" and "3" to the hour, month and shift unit words; null or any other
     * code gives an empty string, so the result is never null.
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

    public List<RspUserEquipment> equ_list;
    public List<String> equ_pub_imgs;
}
