package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Stand-in for the ToastUtils library (not served): shows a short Android Toast from any thread.
 */
public final class ToastUtils {

    private static Application sApplication;

    private ToastUtils() {}

    public static void init(Application application) {
        sApplication = application;
    }

    /** An empty or null text shows nothing. */
    public static void show(CharSequence text) {
        if (sApplication == null || TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show());
    }
}
