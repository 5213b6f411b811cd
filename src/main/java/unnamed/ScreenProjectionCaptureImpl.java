package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.dorviria.pipline.Pipeline;

/**
 * Captures the screen through a MediaProjection into a virtual display of the recording size,
 * drawn on a texture's surface; stop releases the display.
 */
public class ScreenProjectionCaptureImpl implements ScreenProjectionCapture {
    private static final int DENSITY_DPI = 320;

    private final TextOutput output = new TextOutput();
    private Pipeline pipeline;
    private RecordConfig config;
    private SurfaceTexture texture;
    private Surface surface;
    private VirtualDisplay display;

    @Override
    public void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public TextOutput getOutput() {
        return output;
    }

    @Override
    public synchronized void startWithConfig(RecordConfig recordConfig, MediaProjection projection) {
        config = recordConfig;
        startProjection(0, projection);
    }

    /**
     * The display gets the recording size of the config given before, or the screen's size.
     */
    @Override
    public synchronized void startProjection(int textureId, MediaProjection projection) {
        stop();
        int width = config != null && config.videoWidth > 0 ? config.videoWidth : 720;
        int height = config != null && config.videoHeight > 0 ? config.videoHeight : 1280;
        output.setRenderSize(width, height);
        texture = new SurfaceTexture(textureId);
        texture.setDefaultBufferSize(width, height);
        surface = new Surface(texture);
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stop();
            }
        }, null);
        display = projection.createVirtualDisplay("ScreenCapture", width, height, DENSITY_DPI,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }

    public synchronized boolean isCapturing() {
        return display != null;
    }

    @Override
    public synchronized void stop() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }
}
