/*
 * Fetches one page of the user's equipment records.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 工作管理
 */
public final class DeviceManagerListApi implements IRequestApi {

 public int page;
 /**
  * page stays 0 until the caller sets it; limit is the app-wide page size.
  */
 public int limit = AppConfig.pageSize;

    @Override
    public String getApi() {
        return "api/v1/user-equipment/list";
    }
}
