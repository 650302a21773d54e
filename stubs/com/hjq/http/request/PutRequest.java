package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the EasyHttp library (not served): a PUT request.
 */
public final class PutRequest extends BaseRequest<PutRequest> {

    public PutRequest(LifecycleOwner owner) {
        super(owner, "PUT");
    }
}
