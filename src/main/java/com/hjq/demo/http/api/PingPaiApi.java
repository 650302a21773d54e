/*
 * Fetches the selectable equipment brands, with id added as the path's last segment.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 品牌
 */
public final class PingPaiApi implements IRequestApi {
    public String id;

    @Override
    public String getApi() {
        return "api/v1/equ-brand/select-list/" + id;
    }
}
