/*
 * Drives a RenderPipeline from texture-surface callbacks. onSurfaceChanged, renderFrame and
 * obtainRenderer all create the pipeline on demand: they build it from the stored GL renderer and
 * frame listener, start it, size it to the view and replay buffered events. onSurfaceDestroyed
 * suspends and releases it and drops the reference, so the next callback builds a new one. The GL
 * renderer and frame listener should be set before the first surface callback, since the builder
 * reads them then.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.dorviria.widget.GLTextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one RenderPipeline that is built on the first surface callback and reused until the surface
 * is destroyed, after which the next surface callback builds a new one. The
 * view is held weakly so this object does not keep it alive.
 */
public class GlTextureRenderer implements TextureRenderer2 {

    private WeakReference<GLTextureView> viewRef;

    private RenderPipeline renderer;
    private GLTextureView.IGLRender glRenderer;
    private RenderPipeline.Listener frameListener;

    /**
     * queueEvent collects events here while no pipeline exists; they are replayed in insertion
     * order on each build. The list is never cleared, so a pipeline rebuilt after surface
     * destruction receives them again.
     */
    private List<Runnable> pendingTasks = new ArrayList<Runnable>();

    public GlTextureRenderer(GLTextureView view) {
        viewRef = new WeakReference<GLTextureView>(view);
    }

    @Override
    public void queueEvent(Runnable runnable) {
        if (renderer != null) {
            renderer.queueEvent(runnable);
        } else {
            pendingTasks.add(runnable);
        }
    }

    @Override
    public void pauseRendering() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void stopRendering() {
        if (renderer != null) {
            // Releases without clearing the reference, so obtainRenderer keeps returning this
            // released instance until onSurfaceDestroyed runs.
            renderer.release();
        }
    }

    @Override
    public void releaseRenderer() {
        if (renderer != null) {
            renderer.release();
        }
    }

    @Override
    public void setRenderer(GLTextureView.IGLRender renderer) {
        glRenderer = renderer;
        if (this.renderer != null) {
            this.renderer.setRenderer(glRenderer);
        }
    }

    @Override
    public void setFrameListener(RenderPipeline.Listener listener) {
        // Only read when a pipeline is built; an already running pipeline keeps the listener it
        // was built with.
        frameListener = listener;
    }

    @Override
    public RenderPipeline obtainRenderer(SurfaceTexture surface) {
        if (renderer != null) return renderer;
        renderer = new RenderPipeline.Builder()
                .setBufferType(getBufferType())
                .setSurface(surface)
                .setRenderer(glRenderer)
                .setListener(frameListener)
                .setAsync(true)
                .setOptions(new RenderPipeline.Options(true, 2))
                .build();
        renderer.start();
        final GLTextureView view = getView();
        if (view != null) {
            // Sizes the pipeline to the view's current dimensions rather than to any callback
            // size; skipped if the view has been collected.
            applySize(view.getWidth(), view.getHeight());
        }
        for (Runnable task : pendingTasks) {
            renderer.queueEvent(task);
        }
        return renderer;
    }

    @Override
    public void onSurfaceChanged(SurfaceTexture surface, int width, int height) {
        if (renderer == null) { // first
            // The first callback builds the pipeline; later ones swap in the new surface and
            // resize it to the reported width and height.
            obtainRenderer(surface);
        } else {
            renderer.setSurface(surface);
            applySize(width, height);
        }
    }

    @Override
    public void renderFrame(SurfaceTexture surface, int width, int height) {
        // Builds the pipeline if needed, then on every call resizes and resumes it.
        RenderPipeline pipeline = obtainRenderer(surface);
        pipeline.setSize(width, height);
        pipeline.resume();
    }

    @Override
    public boolean onSurfaceDestroyed(SurfaceTexture surface) {
        if (renderer != null) {
            // Suspended before release; nulling the field afterwards makes the next surface
            // callback build a fresh pipeline.
            renderer.suspendRendering();
            renderer.release();
            renderer = null;
        }
        return true;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onSurfaceUpdated(SurfaceTexture surface) {

    }

    private void applySize(int width, int height) {
        if (renderer != null) {
            // The pipeline is detached before it is resized and then resumed.
            renderer.detach();
            renderer.setSize(width, height);
            renderer.resume();
        }
    }

    /**
     * Passed to the builder; package-private so a subclass in this package can override the value.
     */
    int getBufferType() {
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (renderer != null) {
            renderer.release();
        }
    }

    GLTextureView getView() {
        if (viewRef == null) {
            return null;
        }
        return viewRef.get();
    }

    Context getContext() {
        GLTextureView view = getView();
        if (view == null) {
            return null;
        }
        return view.getContext();
    }

}
