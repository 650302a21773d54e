package com.hjq.permissions;

import android.Manifest;

/**
 * Stand-in for the XXPermissions library (not served): named groups of Android permissions.
 */
public final class Permission {

    private Permission() {}

    public static final class Group {

        private Group() {}

        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
