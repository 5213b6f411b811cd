/*
 * Renders a single XE3DEngine scene inside a GLSurfaceView. The constructor initializes the shared
 * engine, onSurfaceCreated starts it once and loads the scene id under a fresh key, and
 * onDrawFrame renders that key. A relation location set before any scene loads is held in
 * pendingLocation and uploaded when a scene loads. stopEngine and resumeEngine both end the engine
 * and clear engineStarted, so the next surface creation runs setup again.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.dorviria.xeengine.XE3DEngine;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 场景视图渲染<BR>
 *
 */

public class XeSceneRenderer implements GLSurfaceView.Renderer {

    private String libraryPath;
    private String sceneId;
    private String sceneKey;
    private boolean sceneLoaded;
    /**
     * Holds only the most recent early location; it is never cleared, so it is sent again whenever
     * a later scene loads.
     */
    private float[] pendingLocation;
    private boolean engineStarted;

    /**
     * The libraryName argument is ignored; this constructor behaves like the three-argument one.
     */
    @Deprecated
    public XeSceneRenderer(Context context, String libraryName, String libraryPath, String sceneId) {
        this.libraryPath = libraryPath;
        this.sceneId = sceneId;
        XE3DEngine.getInstance().init(context);
    }

    public XeSceneRenderer(Context context, String libraryPath, String sceneId) {
        this.libraryPath = libraryPath;
        this.sceneId = sceneId;
        XE3DEngine.getInstance().init(context);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Setup runs once while engineStarted is true; a surface recreated in that state keeps the
        // current scene key.
        if (!engineStarted) {
            engineStarted = true;
            XE3DEngine.getInstance().setLibraryPath(libraryPath);
            XE3DEngine.getInstance().runEngine();
            XE3DEngine.getInstance().clearBackground();
            if (!TextUtils.isEmpty(sceneId)) {
                this.sceneLoaded = true;
                sceneKey = System.currentTimeMillis() + "_" + libraryPath;
                XE3DEngine.getInstance().loadSceneWithId(sceneId, sceneKey);
                if (this.pendingLocation != null) {
                    XE3DEngine.getInstance().uploadRelationLocation(this.pendingLocation, sceneKey);
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        XE3DEngine.getInstance().resizeWindow(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Sets the clear color to transparent black; the engine renders only after a scene key
        // exists.
        gl.glClearColor(0, 0, 0, 0);
        if (!TextUtils.isEmpty(this.sceneKey)) {
            XE3DEngine.getInstance().render(this.sceneKey);
        }
    }

    public void stopEngine() {
        engineStarted = false;
        XE3DEngine.getInstance().endEngine();
    }

    public void resumeEngine() {
        engineStarted = false;
        XE3DEngine.getInstance().endEngine();
    }

    public void setRelationLocation(float relationLocation[]) {
        if (this.sceneLoaded) {
            XE3DEngine.getInstance().uploadRelationLocation(relationLocation, sceneKey);
        } else {
            this.pendingLocation = relationLocation;
        }
    }

    public void setSceneId(String sceneId) {
        // A non-empty, different id is stored and loaded at once under a fresh key; sceneLoaded is
        // set and the pending upload is sent only if the engine has started.
        if (!TextUtils.isEmpty(sceneId) && !TextUtils.equals(sceneId, this.sceneId)) {
            this.sceneId = sceneId;
            sceneKey = System.currentTimeMillis() + "_" + libraryPath;
            XE3DEngine.getInstance().loadSceneWithId(this.sceneId, sceneKey);
            if (engineStarted) {
                this.sceneLoaded = true;
                if (this.pendingLocation != null) {
                    XE3DEngine.getInstance().uploadRelationLocation(this.pendingLocation, sceneKey);
                }
            }
        }
    }

    public void tickTimeline(long delta) {
        if (!TextUtils.isEmpty(this.sceneKey)) {
            // Skips ticking until a scene key exists; the delta and the 0 argument are passed to
            // the engine unchanged.
            XE3DEngine.getInstance().tickTimeLineAndFrameSequence(delta, 0, sceneKey);
        }
    }

}
