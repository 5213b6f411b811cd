package com.talvetra.wowox.publish.view;

import static com.talvetra.testing.Wait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.image.bean.Video;
import com.talvetra.moment.Recorder;
import com.talvetra.wowox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.Router;

/** The shooting page opened by its route: holding the record button records a video, a tap takes a photo. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    static void touch(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private RecordActivity screen;

    /** Opens the page by its route and lets the device create the preview surface: the camera opens. */
    private Camera openByRoute() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Router.getInstance().build("/app/Record").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(RecordActivity.class, started).setup().get();
        assertTrue(screen.getCurrentStep() instanceof PublishEmptyFragment);

        SurfaceView surface = screen.findViewById(R.id.surface);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        Recorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mPresenter"), "recorder");
        Object source = ReflectionHelpers.getField(recorder, "source");
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(source, "getCamera"), "camera");
        await(() -> shadowOf(camera).isPreviewing());
        return camera;
    }

    /**
     * Holds the record button while the camera delivers three frames and the microphone hears
     * "sound;" every 20 ms (whileRecording runs once it is held) and returns how host started the
     * preview screen, with the video it gets.
     */
    static ShadowActivity.IntentForResult holdToRecord(View button, Camera camera, Activity host, Runnable whileRecording) throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) "sound;".charAt(i % 6);
                }
                return size;
            }
        });
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        whileRecording.run();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < 3; i++) {
            frame[0] = (byte) (i + 1);
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        touch(button, MotionEvent.ACTION_UP);

        ShadowActivity.IntentForResult preview = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        return preview;
    }

    @Test(timeout = 30000)
    public void holdingTheButtonRecordsAVideoAndOpensItsPreview() throws Exception {
        Camera camera = openByRoute();
        Video video = holdToRecord(screen.findViewById(R.id.recorder_button), camera, screen,
                () -> assertEquals(View.INVISIBLE, screen.findViewById(R.id.albumLayout).getVisibility()))
                .intent.getParcelableExtra("EXTRA_KEY_VIDEO_DATA");
        // the video has the microphone's sound (the device's encoders pass their input through)
        assertTrue(new String(Files.readAllBytes(new File(video.path).toPath())).contains("sound;"));
    }

    @Test(timeout = 30000)
    public void aTapTakesAPhotoThatCompleteReturnsToTheCaller() throws Exception {
        openByRoute();
        View button = screen.findViewById(R.id.recorder_button);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        await(() -> screen.findViewById(R.id.photoPreviewLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.recordBar).getVisibility());

        screen.findViewById(R.id.photoPreviewComplete).performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<Photo> photos = result.getParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA");
        assertTrue(new File(photos.get(0).path).length() > 0);
    }
}
