package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DeleteRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;
import com.hjq.http.request.PutRequest;

/**
 * Stand-in for the EasyHttp library (not served): starts a request of the given HTTP method for a
 * screen; the screen's lifecycle decides whether the answer is still delivered.
 */
public final class EasyHttp {

    private EasyHttp() {}

    public static GetRequest get(LifecycleOwner owner) {
        return new GetRequest(owner);
    }

    public static PostRequest post(LifecycleOwner owner) {
        return new PostRequest(owner);
    }

    public static PutRequest put(LifecycleOwner owner) {
        return new PutRequest(owner);
    }

    public static DeleteRequest delete(LifecycleOwner owner) {
        return new DeleteRequest(owner);
    }
}
