/*
 * Fetches the selectable equipment types; id stays out of the path, unlike in the brand and spec
 * lookups.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 目录
 */
public final class CatalogApi implements IRequestApi {
    public String id;

    @Override
    public String getApi() {
        return "api/v1/equ-type/select-list";
    }
}
