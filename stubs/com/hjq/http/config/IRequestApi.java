package com.hjq.http.config;

/**
 * Stand-in for the EasyHttp library (not served): a request description whose public fields are
 * the parameters and whose {@link #getApi()} is the path joined to the configured base URL.
 */
public interface IRequestApi {

    String getApi();
}
