package com.talvetra.moment.mediautils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraConfig;
import unnamed.CameraParams;

@RunWith(RobolectricTestRunner.class)
public class CameraSourceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<byte[]> frames = new ArrayList<>();
    private final List<byte[]> pictures = new ArrayList<>();
    private final CameraConfig config = new CameraConfig();
    private CameraSource source;

    @Before
    public void openBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        source = new CameraSource(config, false);
        source.setFaceDetectCallback(new CameraSource.FrameListener() {
            @Override
            public void onFrame(byte[] data) {
                frames.add(data);
            }

            @Override
            public void onFrameProcessed(byte[] data) {
                pictures.add(data);
            }
        });
        assertTrue(source.prepareCamera(0, CameraParams.create()));
    }

    private ShadowCamera camera() {
        return shadowOf((Camera) ReflectionHelpers.getField(source.getCamera(), "camera"));
    }

    @Test
    public void previewFramesReachTheListenerAndAPictureIsSaved() throws Exception {
        Camera.Size size = ((Camera) ReflectionHelpers.getField(source.getCamera(), "camera")).getParameters().getPreviewSize();
        assertEquals(size.width, config.cameraWidth);
        assertEquals(90, source.getCamera().getOrientation());
        assertFalse(source.getCamera().isFrontCamera());

        assertTrue(source.startPreview(new SurfaceTexture(0)));
        assertTrue(source.isPreviewing());
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        frame[0] = 7;
        camera().invokePreviewCallback(frame);
        assertEquals(1, frames.size());
        assertArrayEquals(frame, frames.get(0));

        File photo = new File(tmp.getRoot(), "photo.jpg");
        source.getCamera().takePicture(photo.getPath());
        assertEquals(1, pictures.size());
        assertTrue(photo.exists());

        source.release();
        assertFalse(source.isPreviewing());
    }

    @Test
    public void releaseLetsTheCameraGo() {
        source.startPreview(new SurfaceTexture(0));
        ShadowCamera camera = camera();
        source.release();
        assertTrue(camera.isReleased());
    }

    @Test
    public void focusMovesOnlyBeyondTheTolerance() {
        source.startPreview(new SurfaceTexture(0));
        List<Boolean> focused = new ArrayList<>();
        Camera.AutoFocusCallback callback = (success, cam) -> focused.add(success);
        source.focusAt(new Rect(0, 0, 100, 100), callback);
        assertTrue(camera().hasRequestedAutoFocus());
        camera().invokeAutoFocusCallback(true, null);
        assertEquals(1, focused.size());

        source.focusAt(new Rect(50, 50, 150, 150), callback);
        assertFalse(camera().hasRequestedAutoFocus());

        source.focusAt(new Rect(61, 0, 161, 100), callback);
        assertTrue(camera().hasRequestedAutoFocus());
    }
}
