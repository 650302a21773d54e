/*
 * Permissions are checked and requested straight away here, with no look at the manifest, whereas
 * XXPermissions itself, in debug mode, throws when a requested permission is not declared in the
 * app's manifest.
 */
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the XXPermissions library (not served): checks permissions with Android's own
 * check, and requests the missing ones through a headless fragment of the activity, whose result
 * reaches the callback.
 */
public final class XXPermissions {

    private final FragmentActivity mActivity;
    private final Set<String> mPermissions = new LinkedHashSet<>();

    private XXPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static List<String> getDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !denied.contains(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        String[] all = mPermissions.toArray(new String[0]);
        if (isGranted(mActivity, all)) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = all;
        fragment.mCallback = callback;
        mActivity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Asks for the permissions once it is attached and hands the answer on. */
    public static final class RequestFragment extends Fragment {

        String[] mPermissions;
        OnPermissionCallback mCallback;
        private boolean mRequested;

        @Override
        @SuppressWarnings("deprecation")
        public void onResume() {
            super.onResume();
            if (mCallback == null) {
                // Re-created by the system without a request: nothing to ask.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (!mRequested) {
                mRequested = true;
                requestPermissions(mPermissions, 1);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (granted.isEmpty()) {
                callback.onDenied(denied, never);
            } else {
                callback.onGranted(granted, denied.isEmpty());
            }
        }
    }
}
