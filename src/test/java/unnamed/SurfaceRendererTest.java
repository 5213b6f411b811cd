package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.opengl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurfaceRendererTest {
    private final List<EGLSurface> made = new ArrayList<>();
    private final List<EGLSurface> swapped = new ArrayList<>();
    private final List<EGLSurface> destroyed = new ArrayList<>();

    /** The render loop's EGL environment, noting the window surfaces it makes, swaps and destroys. */
    private final EglEnv env = new EglEnv(null) {
        @Override
        public EGLSurface createWindowSurface(Object surface) {
            EGLSurface window = super.createWindowSurface(surface);
            made.add(window);
            return window;
        }

        @Override
        public void swapBuffers(EGLSurface surface) {
            swapped.add(surface);
            super.swapBuffers(surface);
        }

        @Override
        public void destroySurface(EGLSurface surface) {
            destroyed.add(surface);
            super.destroySurface(surface);
        }
    };

    private RenderFrame frame() {
        RenderFrame frame = new RenderFrame();
        frame.env = env;
        frame.width = 360;
        frame.height = 640;
        return frame;
    }

    @Test
    public void aFrameIsSwappedOntoItsSurface() {
        SurfaceRenderer renderer = new SurfaceRenderer();
        renderer.setSize(360, 640);
        renderer.setSurface(new SurfaceTexture(1));
        renderer.enable();

        renderer.drawFrame(frame());
        renderer.drawFrame(frame());
        assertEquals(1, made.size());
        assertEquals(2, swapped.size());
        assertEquals(made.get(0), swapped.get(1));
    }

    @Test
    public void aReleasedSurfaceIsDestroyedBeforeTheNextOneIsMade() {
        SurfaceRenderer renderer = new SurfaceRenderer();
        renderer.setSize(360, 640);
        renderer.setSurface(new SurfaceTexture(1));
        renderer.enable();
        renderer.drawFrame(frame());

        // as the recorder does when its preview resumes
        renderer.releaseSurface();
        renderer.setSurface(new SurfaceTexture(2));
        renderer.drawFrame(frame());
        assertEquals(2, made.size());
        assertEquals(Collections.singletonList(made.get(0)), destroyed);
        assertEquals(made.get(1), swapped.get(1));
    }
}
