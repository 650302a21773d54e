/*
 * Fetches one page of the current user's own publications, with the app-wide page size unless
 * limit is changed.
 */
package com.hjq.demo.http.api;

import com.hjq.demo.other.AppConfig;
import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 我的发布
 */
public final class MyPublicManagerListApi implements IRequestApi {

 public int page;
 public int limit = AppConfig.pageSize;

    @Override
    public String getApi() {
        return "api/v1/equ-publish-info/my/list";
    }
}
