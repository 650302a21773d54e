/*
 * Plain holder for an order's time, fees, name and id, plus a check flag.
 */
package com.hjq.demo.http.bean;

public class RspInvoiceOrder {
    public String create_time;
    public String total_fee;
    public String tax_fee;
    public String order_fee;
    public String name;
    public String id;
    public boolean check;
}
