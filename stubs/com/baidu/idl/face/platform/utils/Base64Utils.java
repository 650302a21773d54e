package com.baidu.idl.face.platform.utils;

import android.util.Base64;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): Base64 on
 * Android's own codec.
 */
public final class Base64Utils {

    private Base64Utils() {}

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }
}
