/*
 * Fetches one publication's detail; id 5, for example, yields api/v1/equ-publish-info/detail/5.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 发布详情
 */
public final class PublicDetailApi implements IRequestApi {
    public String id;


    @Override
    public String getApi() {
        return "api/v1/equ-publish-info/detail/" + id ;
    }
}
