package com.talvetra.framework.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BasicPermissionActivityTest {

    public static class GatedActivity extends BasicPermissionActivity {
        boolean granted;

        @Override
        public void onPermissionsGranted() {
            granted = true;
        }
    }

    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private GatedActivity openAndAsk() {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GatedActivity activity = Robolectric.buildActivity(GatedActivity.class).setup().get();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BasicPermissionActivity.REQUEST_CODE_PERMISSIONS, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        return activity;
    }

    @Test
    public void grantedPermissionsLetTheUserIn() {
        GatedActivity activity = openAndAsk();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(NEEDED);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(BasicPermissionActivity.REQUEST_CODE_PERMISSIONS, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(activity.granted);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDenialTurnsTheDialogButtonIntoTheAppSettings() {
        GatedActivity activity = openAndAsk();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).denyPermissions(NEEDED);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(BasicPermissionActivity.REQUEST_CODE_PERMISSIONS, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        assertFalse(activity.granted);
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package", settings.getData().getScheme());
    }
}
