package com.talvetra.wowox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvetra.framework.floatview.FloatWindow;
import com.talvetra.framework.floatview.FloatWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.FaceState;
import unnamed.FaceStateManager;
import unnamed.FaceTimeHelper;
import unnamed.Router;

/** The FaceTime test screen ("/app/facetime"): start shows the camera surface, Back the call's floating window. */
@RunWith(RobolectricTestRunner.class)
public class FaceTimeTestActivityTest {

    @After
    public void tearDown() {
        FloatWindowManager.removeAllWindows();
        FaceStateManager.Companion.reset();
    }

    @Test
    public void startShowsTheCameraSurfaceAndBackOpensTheFloatingWindow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Router.getInstance().build("/app/facetime").navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FaceTimeTestActivity activity = Robolectric.buildActivity(FaceTimeTestActivity.class, intent).setup().get();
        ViewGroup root = activity.findViewById(R.id.rootView);
        CheckBox check = activity.findViewById(R.id.checkState);

        check.setChecked(true);
        activity.findViewById(R.id.start).performClick();
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof SurfaceView);
        check.setChecked(false);
        activity.findViewById(R.id.start).performClick();
        assertEquals(0, root.getChildCount());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        FloatWindow window = FloatWindowManager.getWindow("TAG_FCE_TIME");
        assertNotNull(window);
        TextView time = window.getView().findViewById(R.id.face_time_float_time);
        assertEquals("00:00", time.getText().toString());
    }

    @Test
    public void aClosedScreenGetsNoMoreCallTimeAndTheHelperLetsItGo() {
        Router.getInstance().build("/app/facetime").navigation(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FaceTimeTestActivity> screen = Robolectric.buildActivity(FaceTimeTestActivity.class, intent).setup();
        TextView time = screen.get().findViewById(R.id.timeTx);
        screen.pause().stop().destroy();

        // a call's video runs for a second after the screen is gone
        FaceStateManager.Companion.updateState(FaceState.AUTHOR_VIDEO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", time.getText().toString());
        // with no screen attached, the helper switches no role
        assertFalse(FaceTimeHelper.Companion.getInstance().changeRole(false));
    }
}
