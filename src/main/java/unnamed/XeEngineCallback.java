/*
 * Declares a Keep-annotated callback with lifecycle, EGL-context initialization, scene-id and
 * viewport methods, all left to implementers.
 */
package unnamed;

import android.content.Context;
import android.opengl.EGLContext;

@com.dorviria.Keep
public interface XeEngineCallback{

    void start();

    void init(Context context, EGLContext eglContext, String libraryPath);

    void setSceneId(String s);

    void setViewport(int x, int y, int width, int height);

    void pause();

    void destroy();

}
