package com.talvetra.wowox.notification;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.wowox.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tapped push opens nothing for a signed-out user (AppPushTest taps one for a signed-in user). */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
    }

    private void tap(String gotoInfo) {
        new PushNotificationReceiver().onReceive(app, new Intent().putExtra("goto_info", gotoInfo));
    }

    @Test
    public void signedOutUserOpensNothing() {
        ObjectBoxUtils.setUserLogin(false);
        tap("{\"gotokey\":\"goto_notice_frame\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
