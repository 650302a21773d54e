/*
 * Records one step in a lease order's history, with its type code turned into a label for display.
 */
package com.hjq.demo.http.bean;

import android.text.TextUtils;

public class RspLeaseOrderStatus {
    /**
     * Starts false and is set by no code here, so nothing derives it from type.
     */
    public boolean checked = false;
    public String create_time;// 操作时间
    public String id;
    public String lease_order_id;//租赁单ID
    public String type;// String 1 创建 2 验收 3 支付 4 完成

    /**
     * Only the exact strings "1" to "4" match; null or any other value gives "".
     */
    public String getTypeDesc(){
        if(TextUtils.equals("1",type)){
            return "创建";
        }else if(TextUtils.equals("2",type)){
            return "验收";
        }else if(TextUtils.equals("3",type)){
            return "支付";
        }else if(TextUtils.equals("4",type)){
            return "完成";
        }else{
            return "";
        }
    }
}
