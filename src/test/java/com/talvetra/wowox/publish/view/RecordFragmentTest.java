package com.talvetra.wowox.publish.view;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.talvetra.framework.image.bean.Video;
import com.talvetra.wowox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The camera as the app reaches it: publish's media button opens the media screen, its camera tab
 * (RecordFragment) previews, holding the record button records a video for the preview screen,
 * and the switch button turns to the front camera.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static Camera camera(Object presenter) {
        Object recorder = ReflectionHelpers.getField(presenter, "recorder");
        Object source = recorder == null ? null : ReflectionHelpers.getField(recorder, "source");
        Object controller = source == null ? null : ReflectionHelpers.callInstanceMethod(source, "getCamera");
        return controller == null ? null : ReflectionHelpers.getField(controller, "camera");
    }

    @Test(timeout = 30000)
    public void theCameraTabRecordsAVideoAndSwitchesToTheFrontCamera() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        publish.findViewById(R.id.carContentOperateMedia).performClick();
        Intent opened = shadowOf(publish).getNextStartedActivity();
        PublishMediasActivity medias = Robolectric.buildActivity(PublishMediasActivity.class, opened).setup().get();
        medias.findViewById(R.id.camera).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        RecordFragment fragment = null;
        for (Fragment f : medias.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordFragment) {
                fragment = (RecordFragment) f;
            }
        }
        SurfaceView surface = fragment.requireView().findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        Object presenter = ReflectionHelpers.getField(fragment, "presenter");
        await(() -> camera(presenter) != null && shadowOf(camera(presenter)).isPreviewing());
        Camera camera = camera(presenter);

        Video video = RecordActivityTest.holdToRecord(fragment.requireView().findViewById(R.id.recorder_button),
                camera, medias, () -> { });
        assertTrue(new File(video.path).length() > 0);

        fragment.requireView().findViewById(R.id.btnSwitch).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(presenter)).isPreviewing());
    }
}
