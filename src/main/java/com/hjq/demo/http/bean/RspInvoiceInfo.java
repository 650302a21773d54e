/*
 * Carries one invoice summary as strings and maps its status code to a Chinese label.
 */
package com.hjq.demo.http.bean;

import android.text.TextUtils;

public class RspInvoiceInfo {
    public String id;
    public String tax;
    public String total_money;
    public String create_time;
    public String status; //String 1 申请中 2 开票中 3 已开票 4 已作废

    /**
     * The status is compared as exact text, so a padded value such as " 1", or a null, falls
     * through to the empty string.
     */
    public String getStatusDesc(){
        if(TextUtils.equals("1",status)){
            return "申请中";
        }else if(TextUtils.equals("2",status)){
            return "开票中";
        }else if(TextUtils.equals("3",status)){
            return "已开票";
        }else if(TextUtils.equals("4",status)){
            return "已作废";
        }else{
            return "";
        }
    }
}
