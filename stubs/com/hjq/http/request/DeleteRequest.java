package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the EasyHttp library (not served): a DELETE request.
 */
public final class DeleteRequest extends BaseRequest<DeleteRequest> {

    public DeleteRequest(LifecycleOwner owner) {
        super(owner, "DELETE");
    }
}
