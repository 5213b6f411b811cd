/*
 * Fragment counterpart of the activity helper. Permission state is read through the Context, while
 * requests and the rationale dialog go through the BaseFragment host. Results must be forwarded to
 * onRequestPermissionsResult, which reports to the callback only if one was given. The rationale
 * dialog is built once and reused.
 */
package com.talvetra.framework.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.base.BaseFragment;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.StringUtils;

import java.util.List;

import unnamed.CommonDialog;

public class PermissionHelper {
    private Context context;
    private BaseFragment host;
    private PermissionCallback callback;

    private CommonDialog rationaleDialog;

    public static final int REQUEST_CODE_CAMERA_MICROPHONE = 10001;

    public PermissionHelper(Context c, BaseFragment f, PermissionCallback callback) {
        this.context = c;
        this.host = f;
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
        List<String> denies = PermissionManager.getInstance().getDeniedPermissions(context, permissions);
        if (CollectionUtils.isEmpty(denies)) {
            return true;
        } else {
            // Only the denied permissions are requested, and they go through the fragment host
            // rather than the context.
            PermissionManager.getInstance().requestPermissions(host, denies.toArray(new String[0]), requestCode);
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
        List<String> denies = PermissionManager.getInstance().getDeniedPermissions(context, permissions);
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
        boolean hasPermission = PermissionManager.getInstance().hasPermission(context, permission);
        if (!hasPermission) {
            PermissionManager.getInstance().requestPermission(host, permission, requestCode);
        }
        return hasPermission;
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Computed before the null check, and the result is dropped when there is no callback.
        boolean granted = PermissionManager.getInstance().isAllGranted(grantResults);
        if (callback == null) return;
        if (granted) {
            callback.onPermissionGranted(requestCode);
        } else {
            callback.onPermissionDenied(requestCode);
        }
    }

    public void showRationale(String permission) {
        showRationaleDialog(PermissionManager.getInstance().getPermissionTitle(permission),
                PermissionManager.getInstance().getPermissionMessage(permission), false);
    }

    public void showRationaleDialog(String title, String message, boolean finishWhenDismiss) {
        if (rationaleDialog == null) {
            // Created once with the context. The listener given here goes on the cancel button and
            // dismisses through the host, and the settings button keeps its default of opening app
            // settings.
            rationaleDialog = new SettingsRedirectDialog(context, message, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    if (isHostAlive()) {
                        host.dismissDialog();
                    }
                }
            }, null);
        } else {
            rationaleDialog.setMessage(message);
        }

        // An empty title leaves the existing title in place.
        if (!StringUtils.isEmpty(title))
            rationaleDialog.setTitle(title);

        // Set on calls with true and cleared on calls with false.
        if (finishWhenDismiss) {
            rationaleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only an Activity context can be finished; with any other context, dismissing
                    // has no further effect.
                    if (isHostAlive() && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            rationaleDialog.setOnDismissListener(null);
        }

        if (!rationaleDialog.isShowing()) {
            host.showDialog(rationaleDialog);
        }
    }

    /**
     * The host counts as alive when both references exist and the fragment is not detached.
     */
    private boolean isHostAlive() {
        return context != null && host != null && !host.isDetached();
    }

    /**
     * Camera-and-microphone text for that code; any other code gives an empty string.
     */
    public String getRationaleMessage(int code) {
        switch (code) {
            case PermissionHelper.REQUEST_CODE_CAMERA_MICROPHONE:
                return "Cherish需使用相机和麦克风权限，以正常使用拍照、视频、直播等功能。\n\n请在设置-应用-Cherish-权限中开启相应权限。";
            default:
                return "";
        }
    }

}
