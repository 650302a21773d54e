package com.hjq.demo.http.bean;

/**
 * Invoice detail; status is an int here, whereas RspInvoiceInfo carries status as a String.
 */
public class RspInvoiceDetail {
    public String address; //	地址
    public String area; //	省市区
    public String business_company_name; //	公司简称
    public String contact_mobile; //	联系手机号
    public String create_time; //	创建时间
    public String invoice_header; //	发票抬头
    public String order_money; //	订单金额
    public String receive_name; //	收件人姓名
    public String remark; //	备注
    public int status; //	1 申请中 2 开票中 3 已开票 4 已作废
    public String tax_money; //	税额
    public String tax_user_code; //	税号
    public String total_money; //	价税合计  单位元，精确2位小数

    /**
     * Maps status 1–4 to the invoice state labels; any other value, including the default 0, gives
     * an empty string.
     */
    public String getStateDesc(){
        if(1 == status){
            return "申请中";
        }else if(2 == status){
            return "开票中";
        }else if(3 == status){
            return "已开票";
        }else if(4 == status){
            return "已作废";
        }else{
            return "";
        }

    }
}
