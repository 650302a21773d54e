package com.baidu.idl.face.platform.utils;

import android.content.Context;

/**
 * Stand-in for the Baidu face SDK's density helper (the SDK is not served): dp to pixels on the
 * context's display density.
 */
public final class DensityUtils {

    private DensityUtils() {}

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
