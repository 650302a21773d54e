package com.hjq.demo.face.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The face screens' settings (whole numbers), kept in SharedPreferences.
 */
public class SharedPreferencesUtil {

    private final SharedPreferences mPreferences;

    public SharedPreferencesUtil(Context context) {
        // A file private to the app, apart from its other preferences.
        mPreferences = context.getSharedPreferences("face_settings", Context.MODE_PRIVATE);
    }

    /** The Integer saved under the key, or the default when none is. */
    public Object getSharedPreference(String key, Object defaultObject) {
        // contains() comes first, so the 0 is never returned for a missing key. A non-int stored
        // under the key throws ClassCastException.
        return mPreferences.contains(key) ? mPreferences.getInt(key, 0) : defaultObject;
    }

    public void put(String key, int value) {
        // apply() updates memory at once and writes to disk in the background.
        mPreferences.edit().putInt(key, value).apply();
    }
}
