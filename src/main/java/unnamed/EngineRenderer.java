/*
 * Drives the engine directly on the caller's GL thread, with no offscreen texture or render task.
 * start does nothing; the first setViewport call sets the library path, starts the engine and
 * reports ready, and every call resizes the window. pause renders with no scene id, setSceneId
 * renders the given scene, and destroy ends the engine and reports finish.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGLContext;

import com.dorviria.xeengine.XE3DEngine;

public class EngineRenderer implements XeEngineCallback {

    private com.dorviria.xeview.XEViewPresenter.PresenterListener listener;
    private String libraryPath;
    private boolean started;

    public EngineRenderer(com.dorviria.xeview.XEViewPresenter.PresenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context, EGLContext eglContext, String libraryPath) {
        this.libraryPath = libraryPath;
        XE3DEngine.getInstance().init(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void setViewport(int width, int height, int renderW, int renderH) {
        // the engine is started lazily on the first viewport change
        if (!started) {
            XE3DEngine.getInstance().setLibraryPath(libraryPath);
            XE3DEngine.getInstance().runEngine(renderW, renderH);
            XE3DEngine.getInstance().clearBackground();
            if (this.listener != null) {
                this.listener.onReady();
            }
            // Set only after setup and listener.onReady(), so setup runs once and later calls only
            // resize.
            this.started = true;
        }
        // Runs on every call, including the first, so the window always matches the latest render
        // size.
        XE3DEngine.getInstance().resizeWindow(renderW, renderH);
        if (this.listener != null) {
            this.listener.onSizeChanged(width, height);
        }
    }

    @Override
    public void pause() {
        XE3DEngine.getInstance().render();
    }

    @Override
    public void setSceneId(String id) {
        XE3DEngine.getInstance().render(id);

    }

    @Override
    public void destroy() {
        XE3DEngine.getInstance().endEngine();
        if (this.listener != null) {
            this.listener.onFinish();
        }
    }
}
