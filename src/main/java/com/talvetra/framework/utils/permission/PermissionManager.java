package com.talvetra.framework.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talvetra.wwutil.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: which are held, which a request result denied, asking for them, and the words
 * that explain each one to the user.
 */
public class PermissionManager {

    /** Request code used when a permission is asked for without one. */
    public static final int REQUEST_CODE_DEFAULT = 1000;

    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ checks

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The permissions of the list that the app doesn't hold, in their order. */
    public List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public List<String> checkDeniedPermissions(Context context, String... permissions) {
        return getDeniedPermissions(context, permissions);
    }

    public List<String> filterDenied(Context context, String... permissions) {
        return getDeniedPermissions(context, permissions);
    }

    /** The permissions a request result denied (a missing result counts as denied). */
    public List<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults == null || i >= grantResults.length
                    || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /** True when every result is a grant; false for none at all. */
    public boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Runtime permissions are asked for from Android 6 on; before, the install grants them. */
    public boolean shouldRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public boolean shouldShowRationale(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    // ------------------------------------------------------------------ requests

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void requestPermission(Fragment fragment, String permission, int requestCode) {
        requestPermissions(fragment, new String[]{permission}, requestCode);
    }

    /** Asks when the context is an activity; a request needs one to show the system dialog. */
    public void requestPermission(Context context, String permission) {
        if (context instanceof Activity) {
            requestPermission((Activity) context, permission, REQUEST_CODE_DEFAULT);
        }
    }

    // ------------------------------------------------------------------ words

    public String getPermissionTitle(String permission) {
        String name = getPermissionName(permission);
        return name == null ? "权限申请" : name + "权限申请";
    }

    public String getPermissionMessage(String permission) {
        String name = getPermissionName(permission);
        if (name == null) {
            return "请在设置-应用-Cherish-权限中开启相应权限。";
        }
        return "Cherish需使用" + name + "权限，以正常使用相关功能。\n\n请在设置-应用-Cherish-权限中开启" + name + "权限。";
    }

    private String getPermissionName(String permission) {
        if (permission == null) {
            return null;
        }
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置";
            case Manifest.permission.READ_CONTACTS:
                return "通讯录";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ statuses

    public boolean getNotificationStatus() {
        return NotificationManagerCompat.from(DisplayUtil.getContext()).areNotificationsEnabled();
    }

    public boolean getAlbumStatus() {
        return hasPermission(DisplayUtil.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean getCameraStatus() {
        return hasPermission(DisplayUtil.getContext(), Manifest.permission.CAMERA);
    }

    public boolean getMicrophoneStatus() {
        return hasPermission(DisplayUtil.getContext(), Manifest.permission.RECORD_AUDIO);
    }

    public boolean getLocationStatus() {
        return hasPermission(DisplayUtil.getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean getContactsStatus() {
        return hasPermission(DisplayUtil.getContext(), Manifest.permission.READ_CONTACTS);
    }
}
