/*
 * Obtains OSS access keys from the assume-role endpoint; the request has no fields.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : oss 的key 获取
 */
public final class OssGetApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/v1/common/assume-role";
    }
}
