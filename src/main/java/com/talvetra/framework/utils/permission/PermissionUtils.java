package com.talvetra.framework.utils.permission;

import android.content.Context;

import java.util.List;

/**
 * Permission checks for callers that only need the lists; the same rules as PermissionManager.
 */
public class PermissionUtils {

    private static final PermissionUtils INSTANCE = new PermissionUtils();

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    /** The permissions of the list that the app doesn't hold. */
    public List<String> checkPermissions(Context context, String... permissions) {
        return PermissionManager.getInstance().getDeniedPermissions(context, permissions);
    }

    public List<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        return PermissionManager.getInstance().getDeniedPermissions(permissions, grantResults);
    }
}
