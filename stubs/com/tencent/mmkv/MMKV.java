package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for MMKV (com.tencent:mmkv is served, but its native library cannot load on this
 * machine's JVM): the default key-value store of the app, kept in Android SharedPreferences.
 */
public final class MMKV {

    private static MMKV sDefault;

    private final SharedPreferences mPreferences;

    private MMKV(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /** Must run once (in the Application) before {@link #defaultMMKV()}; returns the store's name. */
    public static String initialize(Context context) {
        sDefault = new MMKV(context.getApplicationContext().getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        // A fixed name in this stub; MMKV itself returns its root directory path.
        return "mmkv.default";
    }

    public static MMKV defaultMMKV() {
        if (sDefault == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return sDefault;
    }

    public MMKV putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void clearAll() {
        mPreferences.edit().clear().apply();
    }
}
