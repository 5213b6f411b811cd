package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Camera2ControllerTest {

    @Test
    public void aDisconnectAfterOpeningForgetsTheCameraAndIsReported() {
        Context context = ApplicationProvider.getApplicationContext();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Camera2Controller controller = new Camera2Controller(new CameraConfig());
        controller.setCameraContext(context);
        List<Integer> errors = new ArrayList<>();
        controller.setFaceDetectListener((error, message) -> errors.add(error));
        assertTrue(controller.prepare(0, CameraParams.create()));

        shadowOf(manager).triggerDisconnect();
        shadowOf(((Handler) ReflectionHelpers.getField(controller, "handler")).getLooper()).idle();
        assertEquals(1, errors.size());
        assertNull(ReflectionHelpers.getField(controller, "device"));
    }
}
