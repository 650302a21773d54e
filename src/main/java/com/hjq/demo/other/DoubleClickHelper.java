package com.hjq.demo.other;

import android.os.SystemClock;

/**
 *    desc   : 双击判断
 */
public final class DoubleClickHelper {

    /**
     * Shared by every caller. 0 means no earlier call.
     */
    private static long sLastTime;

    private DoubleClickHelper() {}

    /** True when the previous call was less than 1.5 s ago. */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // uptimeMillis stops in deep sleep, so the 1500 ms gap counts time awake.
        boolean doubleClick = sLastTime != 0 && now - sLastTime < 1500;
        sLastTime = now;
        return doubleClick;
    }
}
