/*
 * Sets the window's status bar colour from a colour resource and reads the status bar's height
 * through ImmersionBar.
 */
package com.hjq.demo.other;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Status bar colour and height.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {}

    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        // The colour resource is turned into a colour value first, because the window takes a
        // colour, not a resource id.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
    }

    public static int getStatusBarHeight(Context context) {
        return ImmersionBar.getStatusBarHeight(context);
    }
}
