/*
 * Permission helper bound to a BaseActivity. The request methods ask PermissionManager only for
 * permissions not yet held, and their return value says whether everything was already granted.
 * The activity must pass its system result into onRequestPermissionsResult, which reports granted
 * or denied to the PermissionCallback for that request code. The rationale dialog is one
 * SettingsRedirectDialog, created on first use and reused with new text afterward.
 */
package com.talvetra.framework.utils.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.StringUtils;

import java.util.List;

import unnamed.CommonDialog;

public class PermissionActivityHelper {
    private BaseActivity activity;
    private PermissionCallback callback;

    private CommonDialog rationaleDialog;

    public static final int REQUEST_CODE_CAMERA_MICROPHONE = 10001;

    public PermissionActivityHelper(BaseActivity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 权限请求
     *
     * @param permissions 权限列表
     * @param requestCode 请求Code
     * @return 如果已经获取所有权限，返回true；否则返回false；
     */
    public boolean requestPermissions(String[] permissions, int requestCode) {
        // Only the denied subset is requested. An empty result means no system dialog appears and
        // the method returns true.
        List<String> denies = PermissionManager.getInstance().getDeniedPermissions(activity, permissions);
        if (CollectionUtils.isEmpty(denies)) {
            return true;
        } else {
            PermissionManager.getInstance().requestPermissions(activity, denies.toArray(new String[0]), requestCode);
            return false;
        }
    }

    /**
     * 判断有没有指定权限
     *
     * @param permissions 权限列表
     * @return 是否含有所有权限
     */
    public boolean hasPermissions(String[] permissions) {
        List<String> denies = PermissionManager.getInstance().getDeniedPermissions(activity, permissions);
        if (CollectionUtils.isEmpty(denies)) {
            return true;
        }
        return false;
    }

    /**
     * 只请求一个权限，如果已有权限，直接返回true，不再调用onPermissionDenied/onPermissionGranted
     *
     * @param permission  权限名
     * @param requestCode 请求码，通过requestCode来区分不同的PermissionRequestCode
     * @return 是否拥有权限
     */
    public boolean requestPermission(String permission, int requestCode) {
        boolean hasPermission = PermissionManager.getInstance().hasPermission((Context) activity, permission);
        if (!hasPermission) {
            PermissionManager.getInstance().requestPermission(activity, permission, requestCode);
        }
        return hasPermission;
    }

    public void showRationale(String permission) {
        showRationale(permission, false);
    }

    public void showRationale(String permission, boolean finishWhenDismiss) {
        showRationaleDialog(PermissionManager.getInstance().getPermissionTitle(permission),
                PermissionManager.getInstance().getPermissionMessage(permission), finishWhenDismiss);
    }

    public void showRationaleDialog(String title, String message, boolean finishWhenDismiss) {
        if (rationaleDialog == null) {
            // Built once. SettingsRedirectDialog.setButtons attaches this listener to the cancel
            // button, and the null second listener leaves its settings button opening the app
            // settings page.
            rationaleDialog = new SettingsRedirectDialog(activity, message, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    if (isActivityAlive()) {
                        activity.closeDialog();
                    }
                }
            }, null);
        } else {
            // Later calls only replace the message; the first call's message went to the
            // constructor.
            rationaleDialog.setMessage(message);
        }

        // An empty title keeps whatever title the dialog already has, which on first use is the
        // default permission title.
        if (!StringUtils.isEmpty(title))
            rationaleDialog.setTitle(title);

        // Set on calls with true and cleared on calls with false.
        if (finishWhenDismiss) {
            rationaleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isActivityAlive()) {
                        activity.finish();
                    }
                }
            });
        } else {
            rationaleDialog.setOnDismissListener(null);
        }

        // A dialog that is already showing only takes the new text and dismiss behavior; it is not
        // shown a second time.
        if (!rationaleDialog.isShowing()) {
            activity.showDialog(rationaleDialog);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // An empty result, as when a request is interrupted, calls neither callback.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // Gives one outcome for the whole request; which permission failed is not passed on.
        boolean granted = PermissionManager.getInstance().isAllGranted(grantResults);
        if (granted) {
            callback.onPermissionGranted(requestCode);
        } else {
            callback.onPermissionDenied(requestCode);
        }
    }

    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Only the camera-and-microphone code has text; any other code returns an empty string.
     */
    public String getRationaleMessage(int code) {
        switch (code) {
            case REQUEST_CODE_CAMERA_MICROPHONE:
                return "Cherish需使用相机和麦克风权限，以正常使用拍照、视频、直播等功能。\n\n请在设置-应用-Cherish-权限中开启相应权限。";
            default:
                return "";
        }
    }

}
