/*
 * Has an empty path, no request fields and an empty nested Bean.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 空接口
 */
public final class CopyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "";
    }

    public static final class Bean {
    }
}
