/*
 * Base activity that waits for three permissions (phone state, read external storage, write
 * external storage) before calling the subclass's onPermissionsGranted. onCreate, and each
 * onRestart while permissions are still missing, runs checkPermissions. That either reports
 * success or shows a full-screen PermissionDialog, whose button requests the missing permissions,
 * or opens the app settings page after a denial. onRequestPermissionsResult routes to
 * onPermissionsDenied or handleGrantedResult. Back presses are ignored until permissions are
 * granted.
 */
package com.talvetra.framework.utils.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.talvetra.framework.base.BaseActivity;
import com.talvetra.wwutil.CollectionUtils;

import java.util.List;

import unnamed.ProcessContext;

public abstract class BasicPermissionActivity extends BaseActivity {
    public static final int REQUEST_CODE_PERMISSIONS = 210;
    private PermissionDialog permissionDialog;

    /**
     * Prevents onPermissionsGranted from running twice, and gates the onRestart recheck and back
     * presses.
     */
    private boolean permissionsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
    }

    private void checkPermissions() {
        final List<String> missing = PermissionManager.getInstance().getDeniedPermissions(thisActivity(),
                new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"});

        if (CollectionUtils.isEmpty(missing)) {
            permissionsGranted = true;
            closeDialog();
            onPermissionsGranted();
        } else {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(thisActivity());
            }

            // Every check resets the dialog to request mode, so the button asks the system again
            // until a new denial switches it to settings.
            permissionDialog.setConfirmed(false);
            // A dialog that is already showing keeps its earlier listener and is not shown again.
            if (permissionDialog.isShowing())
                return;

            // The listener captures the missing list from this particular check.
            permissionDialog.setListener(new PermissionDialog.PermissionDialogListener() {
                @Override
                public void onConfirm(boolean confirmed) {
                    if (confirmed) {
                        openAppSettings();
                    } else {
                        PermissionManager.getInstance().requestPermissions(thisActivity(),
                                missing.toArray(new String[missing.size()]),
                                REQUEST_CODE_PERMISSIONS);
                    }
                }
            });
            showDialog(permissionDialog);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Covers coming back from the settings page, where permissions may have been granted by
        // hand.
        if (!permissionsGranted) {
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denys = PermissionManager.getInstance().getDeniedPermissions(permissions, grantResults);

        if (!CollectionUtils.isEmpty(denys)) {
            onPermissionsDenied(requestCode, denys);
        } else {
            handleGrantedResult(requestCode);
        }
    }

    private void handleGrantedResult(int requestCode) {
        // Only this class's request code counts, and the flag stops a second call to
        // onPermissionsGranted.
        if (requestCode == REQUEST_CODE_PERMISSIONS && !permissionsGranted) {
            permissionsGranted = true;
            closeDialog();
            onPermissionsGranted();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> denys) {
        if (requestCode == REQUEST_CODE_PERMISSIONS && !CollectionUtils.isEmpty(denys)) {
            permissionsGranted = false;
            // Makes the dialog button open settings on its next press.
            if (permissionDialog != null)
                permissionDialog.setConfirmed(true);
        }
    }

    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ProcessContext.getBasePackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            // If the app details screen can't be started, the all-apps settings list is tried
            // instead; a failure there is ignored.
            openAppSettingsFallback();
        }
    }

    private void openAppSettingsFallback() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onBackPressed() {
        if (permissionsGranted)
            super.onBackPressed();
    }

    public abstract void onPermissionsGranted();

}
