// Stand-in for the runtime-permission library (old API): a small replacement written for this project from its callers.
package com.hjq.permissions;

import android.Manifest;

/**
 * Permission names used by the app.
 */
public final class Permission {
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Permission() {
    }
}
