package com.talvetra.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talvetra.framework.R;
import com.talvetra.framework.floatview.BaseFloatView;
import com.talvetra.framework.floatview.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** A float window shown without the overlay permission opens the dialog that asks for it. */
@RunWith(RobolectricTestRunner.class)
public class ToastPermissionDialogActivityTest {

    @Test
    public void aWindowWithoutThePermissionOpensTheDialogWhoseButtonsAskOrGiveUp() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindowManager.createDisplay(ApplicationProvider.getApplicationContext())
                .setView(new BaseFloatView(screen, R.layout.layout_question) {
                })
                .setWidth(200).setHeight(120).setTag("call").build().showAnimated(false);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ToastPermissionDialogActivity.class.getName(), started.getComponent().getClassName());
        ToastPermissionDialogActivity dialog = Robolectric.buildActivity(ToastPermissionDialogActivity.class, started)
                .setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.card_content)).getText().toString().contains("悬浮窗"));

        dialog.findViewById(R.id.iv_confirm).performClick();
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + dialog.getPackageName(), settings.getDataString());

        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(FloatWindowManager.hasWindows());
        assertTrue(dialog.isFinishing());
    }
}
