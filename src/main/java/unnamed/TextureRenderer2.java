/*
 * Contract through which a GL texture view configures its renderer, pauses or releases it, queues
 * events to it, and forwards surface creation, resizing, frame and destruction callbacks.
 */
package unnamed;

import android.graphics.SurfaceTexture;

import com.dorviria.widget.GLTextureView;

@com.dorviria.Keep
public interface TextureRenderer2 {
    void setRenderer(GLTextureView.IGLRender renderer);

    void setFrameListener(RenderPipeline.Listener listener);

    void pauseRendering();

    void onPause();

    void stopRendering();

    void releaseRenderer();

    void queueEvent(Runnable runnable);

    RenderPipeline obtainRenderer(SurfaceTexture surfaceTexture);

    void onSurfaceChanged(SurfaceTexture surface, int width, int height);

    void renderFrame(SurfaceTexture surface, int width, int height);

    /**
     * GlTextureRenderer returns true from this method whether or not it held a pipeline.
     */
    boolean onSurfaceDestroyed(SurfaceTexture surface);

    void onSurfaceUpdated(SurfaceTexture surface);

}
