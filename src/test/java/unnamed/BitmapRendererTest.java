package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BitmapRendererTest {

    @Test
    public void aRequestedFrameDrawsTheBitmapThroughTheFilter() throws Exception {
        final List<String> filterInputs = new ArrayList<>();
        BaseGlFilter filter = new BaseGlFilter() {
            @Override
            public void newTextureReady(int texture, TextOutput source, boolean isNew) {
                filterInputs.add(source.getWidth() + "x" + source.getHeight());
                super.newTextureReady(texture, source, isNew);
            }
        };
        final CountDownLatch frameDone = new CountDownLatch(1);
        BitmapRenderer renderer = new BitmapRenderer("BmpRenThr");
        renderer.setRenderCallback(new Listeners.RenderCallback() {
            @Override
            public Object onRender() {
                return null;
            }

            @Override
            public void onFrameDone() {
                frameDone.countDown();
            }
        });
        renderer.setRenderMode(BitmapRenderer.RENDER_MODE_COUNTER);
        renderer.startRender(new SurfaceTexture(1), new PixelSize(72, 128));
        renderer.setFilter(filter);
        renderer.start();
        renderer.setBitmap(Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        renderer.requestFrame();

        assertTrue(frameDone.await(5, TimeUnit.SECONDS));
        assertEquals("[36x64]", filterInputs.toString());
        renderer.release();
    }

    @Test
    public void aGatedRendererDrawsOnlyWhileItsGateIsOpen() {
        final boolean[] open = {false};
        final int[] drawn = {0};
        GatedRenderer renderer = new GatedRenderer() {
            @Override
            protected void onAfterDraw() {
                drawn[0]++;
            }
        };
        renderer.setGate(new Listeners.ConfigCallback() {
            @Override
            public boolean shouldRender() {
                return open[0];
            }
        });
        TextOutput source = new TextOutput();
        source.setRenderSize(36, 64);

        renderer.newTextureReady(7, source, true);
        assertEquals(0, drawn[0]);
        open[0] = true;
        renderer.newTextureReady(7, source, true);
        assertEquals(1, drawn[0]);
    }
}
