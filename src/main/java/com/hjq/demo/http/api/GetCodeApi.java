/*
 * Requests a verification code for the phone number.
 */
package com.hjq.demo.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 验证码请求
 */
public final class GetCodeApi implements IRequestApi {

    private String phone;

    /**
     * Returns this, so the call can be chained while the request is built.
     */
    public GetCodeApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "code/get";
    }
}
