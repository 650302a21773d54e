package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): how a
 * collection ended.
 */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
