package com.talvetra.wowox.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;
import com.talvetra.wowox.main.MainActivity;
import com.talvetra.wowox.signInUp.view.SignInUpActivity;
import com.talvetra.wowox.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A tapped push opens nothing for a signed-out user while the home is shown, and the launch page
 * while it isn't (AppPushTest taps one for a signed-in user).
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    private Application app;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        home = Robolectric.buildActivity(MainActivity.class).setup();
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

    @Test
    public void withNoHomeShownATapOpensTheLaunchPageWhichOpensSignIn() {
        ObjectBoxUtils.setUserLogin(false);
        home.pause().stop();
        tap("{\"gotokey\":\"goto_notice_frame\"}");

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, opened).setup();
        assertEquals(SignInUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
