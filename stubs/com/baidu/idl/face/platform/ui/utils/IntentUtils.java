package com.baidu.idl.face.platform.ui.utils;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): keeps the
 * last best picture (Base64) for the next screen.
 */
public final class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();

    private String mBitmap;

    private IntentUtils() {}

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void setBitmap(String base64) {
        mBitmap = base64;
    }
}
