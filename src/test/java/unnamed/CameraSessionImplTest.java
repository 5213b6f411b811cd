package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraSessionImplTest {

    @Test
    public void theConfigKeepsThePreviewSizeTheCameraChose() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        RecordConfig config = new RecordConfig();
        CameraSessionImpl session = new CameraSessionImpl(config, null, null);
        CameraParams params = CameraParams.create();
        assertTrue(session.open(0, params));

        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "camera"), "camera");
        Camera.Size chosen = camera.getParameters().getPreviewSize();
        assertNotEquals(params.getPreviewSize().getWidth(), chosen.width);
        assertEquals(chosen.width, config.cameraWidth);
        assertEquals(chosen.height, config.cameraHeight);
        session.release();
    }

    @Test
    public void switchingOpensTheOtherCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        CameraSessionImpl session = new CameraSessionImpl(new RecordConfig(), null, null);
        assertTrue(session.open(0, CameraParams.create()));

        session.switchCamera();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, session.getCameraId());
        assertTrue(session.isPreviewing());
        session.release();
    }
}
