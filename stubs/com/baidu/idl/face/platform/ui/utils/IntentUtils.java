package com.baidu.idl.face.platform.ui.utils;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): the cache of
 * the last best picture (Base64); nothing reads it back, so the picture is not kept.
 */
public final class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {}

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void setBitmap(String base64) {}
}
