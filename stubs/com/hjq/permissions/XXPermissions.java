// Stand-in for the runtime-permission library (old API): a small replacement written for this project from its callers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks and requests runtime permissions. The missing ones are requested through a headless
 * {@link PermissionFragment}, so the activity must be a FragmentActivity.
 */
public class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * When all are granted already, hasPermission(all, true) is called at once; otherwise the
     * system dialog is shown and the listener is called from its result.
     */
    public void request(OnPermission listener) {
        if (isHasPermission(activity, permissions.toArray(new String[0]))) {
            listener.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(permissions.toArray(new String[0]), listener);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.class.getName())
                .commitAllowingStateLoss();
    }
}
