package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 删除出租
 */
public final class DelPublicApi implements IRequestApi {
    public String id;


    @Override
    public String getApi() {
        // Sent with DELETE; saving a publication uses the same base path without the id.
        return "api/v1/equ-publish-info/" + id ;
    }
}
