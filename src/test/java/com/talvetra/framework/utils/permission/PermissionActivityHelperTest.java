package com.talvetra.framework.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.talvetra.framework.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A screen asks for the camera; once refused, the rationale dialog leads to the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityHelperTest {

    @Test
    public void aRefusalIsReportedAndTheRationaleOpensTheAppSettings() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        PermissionActivityHelper helper = new PermissionActivityHelper(screen, new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode) {
                results.add("granted " + requestCode);
            }

            @Override
            public void onPermissionDenied(int requestCode) {
                results.add("denied " + requestCode);
            }
        });

        assertFalse(helper.requestPermission(Manifest.permission.CAMERA, 7));
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen).clearNextStartedActivities();
        helper.onRequestPermissionsResult(7, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("denied 7", results.get(0));

        helper.showRationale(Manifest.permission.CAMERA, true);
        SettingsRedirectDialog dialog = (SettingsRedirectDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        dialog.dismiss();
        assertTrue(screen.isFinishing());
    }
}
