package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the EasyHttp library (not served): a GET request.
 */
public final class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(LifecycleOwner owner) {
        super(owner, "GET");
    }
}
