package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorviria.widget.GLTextureView;

/**
 * The render loop behind a GLTextureView: one render thread that owns the surface, tells the
 * IGLRender when the surface is created and sized, draws a frame whenever it is resumed, and
 * stops the renderer on release. The listener is told when the loop's GL context is made and
 * dropped. Stand-in for the GL side: no EGL surface is created, the renderer's own GL calls run
 * on the render thread.
 */
public class RenderPipeline {

    /**
     * Told on the render thread when the loop's context is created and before it is destroyed.
     */
    public interface Listener {
        void onContextCreated();

        void onContextDestroyed();
    }

    public static class Options {
        final boolean preserveContext;
        final int glVersion;

        public Options(boolean preserveContext, int glVersion) {
            this.preserveContext = preserveContext;
            this.glVersion = glVersion;
        }
    }

    public static class Builder {
        private final RenderPipeline pipeline = new RenderPipeline();

        public Builder setBufferType(int bufferType) {
            pipeline.bufferType = bufferType;
            return this;
        }

        public Builder setSurface(SurfaceTexture surface) {
            pipeline.surface = surface;
            return this;
        }

        public Builder setRenderer(GLTextureView.IGLRender renderer) {
            pipeline.renderer = renderer;
            return this;
        }

        public Builder setListener(Listener listener) {
            pipeline.listener = listener;
            return this;
        }

        public Builder setAsync(boolean async) {
            pipeline.async = async;
            return this;
        }

        public Builder setOptions(Options options) {
            pipeline.options = options;
            return this;
        }

        public RenderPipeline build() {
            return pipeline;
        }
    }

    private int bufferType;
    private SurfaceTexture surface;
    private GLTextureView.IGLRender renderer;
    private Listener listener;
    private boolean async;
    private Options options;

    private HandlerThread thread;
    private Handler handler;
    private boolean created;
    private boolean paused = true;
    private boolean released;
    private int width;
    private int height;
    private boolean sizeChanged;

    private RenderPipeline() {
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        if (async) {
            thread = new HandlerThread("RenderPipeline");
            thread.start();
            handler = new Handler(thread.getLooper());
        } else {
            handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContextCreated();
                }
                created = true;
                if (renderer != null) {
                    renderer.onSurfaceCreated();
                }
            }
        });
    }

    public synchronized void queueEvent(Runnable runnable) {
        if (handler != null && !released) {
            handler.post(runnable);
        }
    }

    public void setRenderer(GLTextureView.IGLRender renderer) {
        this.renderer = renderer;
    }

    public void setSurface(SurfaceTexture surface) {
        this.surface = surface;
    }

    public void setSize(int width, int height) {
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
        }
    }

    /**
     * Draws one frame (after telling the renderer the new size if it changed) and keeps
     * rendering on later resumes.
     */
    public void resume() {
        paused = false;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                draw();
            }
        });
    }

    private void draw() {
        if (!created || paused || renderer == null || surface == null) {
            return;
        }
        if (sizeChanged) {
            sizeChanged = false;
            renderer.onSurfaceChanged(width, height);
        }
        renderer.onDrawFrame();
    }

    public void pause() {
        paused = true;
    }

    public void detach() {
        paused = true;
    }

    public void suspendRendering() {
        paused = true;
    }

    public synchronized void release() {
        if (released || handler == null) {
            released = true;
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null && created) {
                    renderer.onStopRender();
                }
                if (listener != null && created) {
                    listener.onContextDestroyed();
                }
                created = false;
                if (thread != null) {
                    thread.quitSafely();
                }
            }
        });
        released = true;
    }
}
