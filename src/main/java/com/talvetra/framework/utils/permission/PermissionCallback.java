package com.talvetra.framework.utils.permission;

/**
 * Result of a permission request made through PermissionHelper or PermissionActivityHelper.
 */
public interface PermissionCallback {

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);
}
