/*
 * Fetches one agreement, for example type 2 yields api/v1/agreement-info/detail/2.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 协议
 */
public final class AgreeApi implements IRequestApi {
    public int type  ;

    @Override
    public String getApi() {
        return "api/v1/agreement-info/detail/" + type;
    }
}
