/*
 * Holds the settings that decide how the render view is built and driven: SurfaceView or
 * TextureView, shared or normal renderer, asset root path, frame-rate cap, render size and an
 * optional shared EGL context.
 */
package com.dorviria.xeview;

import android.graphics.Point;
import android.opengl.EGLContext;

public class XEViewConfig {

    public static final int VIEW_IMPL_SURFACE = 0;
    public static final int VIEW_IMPL_TEXTURE = 1;
    public static final int RENDER_SHARED = 0;
    public static final int RENDER_NORMAL = 1;

    public int renderViewImpl;//TextureView or SurfaceView
    public int renderImpl;//Shared or Normal
    public String rootPath;
    public int frameRate = 30;
    /**
     * Null means the presenter fills this in with the first surface size it sees.
     */
    public Point renderSize;
    public EGLContext sharedContext;


    /**
     * A plain new instance keeps both implementation fields at 0, meaning VIEW_IMPL_SURFACE and
     * RENDER_SHARED, at 30 fps; this default switches to the texture view at 20 fps.
     */
    public static XEViewConfig createDefault() {
        XEViewConfig config = new XEViewConfig();
        config.renderImpl = RENDER_SHARED;
        config.renderViewImpl = VIEW_IMPL_TEXTURE;
        config.rootPath = "/sdcard/3dface";
        config.frameRate = 20;
        return config;
    }

    @Override
    public String toString() {
        return "XEViewConfig{" +
                "mRenderViewImpl=" + renderViewImpl +
                ", mRenderImpl=" + renderImpl +
                ", mRootPath='" + rootPath + '\'' +
                ", mFrameRate=" + frameRate +
                ", mRenderSize=" + renderSize +
                ", mSharedContext=" + sharedContext +
                '}';
    }
}
