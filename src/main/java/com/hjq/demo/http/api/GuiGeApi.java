/*
 * Fetches the selectable equipment specs, with id added as the path's last segment.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 规格
 */
public final class GuiGeApi implements IRequestApi {
    public String id;

    @Override
    public String getApi() {
        return "api/v1/equ-spec/select-list/" + id;
    }
}
