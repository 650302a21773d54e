package com.baidu.idl.face.platform.listener;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): the answer
 * of its licence check.
 */
public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
