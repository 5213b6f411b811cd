package com.dorviria.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GLSurfaceView an XeEngineHolder renders its scene into: setRender installs the scene
 * renderer (GL ES 2, translucent), onPause/onResume follow the host's lifecycle.
 */
public class RenderViewContainer extends GLSurfaceView {
    public RenderViewContainer(Context context) {
        super(context);
    }

    public RenderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRender(Renderer renderer) {
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setRenderer(renderer);
    }
}
