/*
 * Places a lease order on the publication publish_id for a date range, with the project's name and
 * address.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 租赁订单
 */
public final class LeaseOrderApi implements IRequestApi {
    public String publish_id;
    public String duration_begin_date;
    public String duration_end_date;
    /**
     * Sent as a string, next to the begin and end dates.
     */
    public String duration ;
    public String project_name;
    public String project_address;


    @Override
    public String getApi() {
        return "api/v1/lease-order";
    }
}
