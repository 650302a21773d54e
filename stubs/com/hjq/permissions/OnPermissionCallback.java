package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the XXPermissions library (not served): the outcome of a permission request.
 */
public interface OnPermissionCallback {

    /** Some or all were granted; {@code all} is true when every one asked for was. */
    void onGranted(List<String> permissions, boolean all);

    /** None was granted; {@code never} is true when one was denied for good ("don't ask again"). */
    void onDenied(List<String> permissions, boolean never);
}
