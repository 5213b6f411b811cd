package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;

import androidx.test.core.app.ApplicationProvider;

import com.dorviria.pipline.DefaultDecoder;
import com.dorviria.pipline.BasePipeline;
import com.dorviria.piplinemomoext.PipelineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ScreenCapturePipelineTest {

    @Test(timeout = 20000)
    public void projectionStartsCaptureIntoDecoderGraphAndReleaseEndsIt() throws Exception {
        RecordConfig config = new RecordConfig();
        config.videoWidth = 360;
        config.videoHeight = 640;
        BasePipeline decoder = (BasePipeline) PipelineFactory.creatDecoder(config);
        ScreenCapturePipeline pipeline = new ScreenCapturePipeline(config, decoder);
        ScreenProjectionCaptureImpl capture = (ScreenProjectionCaptureImpl) pipeline.getConfig();
        assertFalse(decoder.isLinked(capture));

        pipeline.setProjection(projection());
        pipeline.start();
        assertTrue(capture.isCapturing());
        assertTrue(decoder.isLinked(capture));
        assertNotNull(capture.getOutput());

        pipeline.release();
        assertFalse(capture.isCapturing());
        assertFalse(decoder.isLinked(capture));
    }

    private static MediaProjection projection() throws Exception {
        IMediaProjection binder = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return new Binder();
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        return MediaProjection.class.getDeclaredConstructor(Context.class, IMediaProjection.class)
                .newInstance(ApplicationProvider.getApplicationContext(), binder);
    }
}
