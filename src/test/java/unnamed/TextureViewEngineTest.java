package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.dorviria.widget.GLTextureView;
import com.dorviria.widget.GLTextureViewContainer;
import com.dorviria.xeengine.XE3DEngine;
import com.dorviria.xeengine.xnative.ShadowXEDirector;
import com.dorviria.xeengine.xnative.ShadowXESceneFilterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.dorviria.xeengine"},
        shadows = {ShadowXEDirector.class, ShadowXESceneFilterManager.class})
public class TextureViewEngineTest {

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void startRunsTheEngineWithTheSceneAndReleaseEndsIt() throws Exception {
        ShadowXEDirector.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GLTextureViewContainer container = new GLTextureViewContainer(activity);
        activity.setContentView(container);
        final int[] surfaceEvents = new int[2];
        TextureViewEngine engine = new TextureViewEngine(container) {
            @Override
            public String getSceneId() {
                return "sticker";
            }

            @Override
            public String getLibraryPath() {
                return activity.getFilesDir().getPath();
            }
        };
        engine.setSurfaceListener(new SurfaceListener() {
            @Override
            public void onSurfaceAvailable() {
                surfaceEvents[0]++;
            }

            @Override
            public void onSurfaceDestroyed() {
                surfaceEvents[1]++;
            }
        });
        engine.start();
        assertTrue(engine.hasContainer());

        GLTextureView view = (GLTextureView) container.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(surface, 480, 640);
        view.onSurfaceTextureSizeChanged(surface, 480, 640);
        assertEquals(1, surfaceEvents[0]);
        assertTrue("scene " + ShadowXESceneFilterManager.loadedScene + " rendered " + ShadowXEDirector.lastScene
                + " size " + ShadowXEDirector.width + " running " + ShadowXEDirector.running,
                waitFor(() -> XE3DEngine.getInstance().isRunning()
                && "sticker".equals(ShadowXESceneFilterManager.loadedScene)
                && ShadowXEDirector.lastScene != null
                && ShadowXEDirector.width == 480 && ShadowXEDirector.height == 640));

        engine.release();
        assertFalse(engine.hasContainer());
        assertTrue(waitFor(() -> !XE3DEngine.getInstance().isRunning()));
    }
}
