package com.talvetra.wowox.notification;

import static org.junit.Assert.assertEquals;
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

/** A tapped push: its goto_info's key picks the home tab, for a signed-in user only. */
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
    public void noticeFrameOpensTheMessagesTab() {
        ObjectBoxUtils.setUserLogin(true);
        tap("{\"gotokey\":\"goto_notice_frame\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("goto.table", -1));
    }

    @Test
    public void signedOutUserOpensNothing() {
        ObjectBoxUtils.setUserLogin(false);
        tap("{\"gotokey\":\"goto_notice_frame\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
