/*
 * Requests an invoice for the orders in order_list, with the recipient's contact, area and
 * address.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 *    desc   : 开发票
 */
public final class AddInvoiceApi implements IRequestApi {
    public String receive_name;
    public String contact_mobile;
    public String area;
    public String address;
    public String remark;
    /**
     * Entries for the orders this one invoice covers.
     */
    public List<String> order_list;


    @Override
    public String getApi() {
        return "api/v1/invoice-info";
    }
}
