package com.talvetra.framework.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.talvetra.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String[] CAMERA_AND_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void theDialogAsksForTheMissingPermissionsAndOnlyThoseAreRequested() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        final List<String> missing = PermissionManager.getInstance().getDeniedPermissions(activity, CAMERA_AND_MIC);
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), missing);

        final boolean[] confirmedSeen = {true};
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setConfirmed(false);
        dialog.setListener(confirmed -> {
            confirmedSeen[0] = confirmed;
            PermissionManager.getInstance().requestPermissions(activity, missing.toArray(new String[0]), 210);
        });
        dialog.show();
        dialog.findViewById(R.id.sure).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(confirmedSeen[0]);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(210, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));

        // the user grants it: nothing is missing any more
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(PermissionManager.getInstance().getDeniedPermissions(activity, CAMERA_AND_MIC).isEmpty());
    }

    @Test
    public void aResultDeniesWhatWasRefusedOrNotAnswered() {
        PermissionManager pm = PermissionManager.getInstance();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                pm.getDeniedPermissions(CAMERA_AND_MIC, new int[]{granted, denied}));
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO),
                pm.getDeniedPermissions(CAMERA_AND_MIC, new int[]{granted}));
        assertTrue(pm.isAllGranted(new int[]{granted, granted}));
        assertFalse(pm.isAllGranted(new int[]{granted, denied}));
        assertFalse(pm.isAllGranted(new int[0]));
    }

    @Test
    public void theRationaleNamesThePermission() {
        PermissionManager pm = PermissionManager.getInstance();
        assertEquals("相机权限申请", pm.getPermissionTitle(Manifest.permission.CAMERA));
        assertTrue(pm.getPermissionMessage(Manifest.permission.RECORD_AUDIO).contains("麦克风"));
        assertEquals("权限申请", pm.getPermissionTitle("some.other.PERMISSION"));
    }
}
