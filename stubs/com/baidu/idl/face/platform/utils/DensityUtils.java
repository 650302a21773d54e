package com.baidu.idl.face.platform.utils;

import android.content.Context;

/**
 * Stand-in for the Baidu face SDK (not served: a licensed SDK that drives the camera): dp to
 * pixels.
 */
public final class DensityUtils {

    private DensityUtils() {}

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
