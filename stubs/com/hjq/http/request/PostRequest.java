package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for the EasyHttp library (not served): a POST request.
 */
public final class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(LifecycleOwner owner) {
        super(owner, "POST");
    }
}
