/*
 * Fetches the current location of the equipment record whose id ends the path.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 实时定位
 */
public final class GetDeviceGpsApi implements IRequestApi {
    public String id;


    @Override
    public String getApi() {
        return "api/v1/user-equipment/location/" + id;
    }
}
