/*
 * Deletes an equipment record; the id forms the path's last segment.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

public final class DelDeviceApi implements IRequestApi {

    public String id ;



    @Override
    public String getApi() {
        return "api/v1/user-equipment/" + id;
    }
}
