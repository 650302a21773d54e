package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 删除出租
 */
public final class DelPublicApi implements IRequestApi {
    public String id;


    @Override
    public String getApi() {
        // The same path with a different request method serves other publish calls.
        return "api/v1/equ-publish-info/" + id ;
    }
}
