package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.utils.AppDirs;
import com.talvetra.moment.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordPresenterTest {

    private final List<String> events = new ArrayList<>();

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static Camera camera(Recorder recorder) {
        Object source = ReflectionHelpers.getField(recorder, "source");
        Object controller = ReflectionHelpers.callInstanceMethod(source, "getCamera");
        return ReflectionHelpers.getField(controller, "camera");
    }

    @Test(timeout = 30000)
    public void recordsTheCameraIntoAVideoFileAndSwitchesToTheFrontCamera() throws Exception {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView surface = new SurfaceView(activity);
        RecordPresenter presenter = new RecordPresenter(surface.getHolder());
        presenter.attachView(new IRecordInterface.IView() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void takePhotoFinish(ArrayList<Photo> photos) {
                events.add("photo");
            }

            @Override
            public void onRecordStart() {
                events.add("start");
            }

            @Override
            public void onRecordStop() {
                events.add("stop");
            }

            @Override
            public void onRecordFailed(String errMsg) {
                events.add("failed");
            }
        });

        presenter.onResume();
        assertTrue(presenter.prepare());
        presenter.surfaceCreated(surface.getHolder());
        presenter.startPreview();
        Recorder recorder = ReflectionHelpers.getField(presenter, "recorder");
        Camera camera = camera(recorder);
        while (!shadowOf(camera).isPreviewing()) {
            Thread.sleep(10);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];

        presenter.startRecording();
        assertEquals("start", events.get(events.size() - 1));
        for (int i = 0; i < 5; i++) {
            frame[0] = (byte) (i + 1);
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
        }
        assertTrue(presenter.stopRecording(false));

        File[] videos = AppDirs.videoDir().listFiles();
        assertEquals(1, videos.length);
        byte[] written = Files.readAllBytes(videos[0].toPath());
        // Robolectric's codec passes its input through: the first frame's first byte leads the file.
        assertTrue(written.length > 0);
        assertEquals(1, written[0]);

        assertFalse(presenter.isFrontCamera());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        presenter.switchCamera();
        assertTrue(presenter.isFrontCamera());
    }
}
