/*
 * Wraps the GL texture view so that a recording listener hears about its surface texture. When the
 * surface appears, the view is cleared to transparent white and the listener is told before the
 * base class starts using the surface. When the surface is destroyed, the listener is told before
 * the base class handles teardown. The listener is optional; with none set, both events only reach
 * the base class.
 */
package com.dorviria.renderrecorder.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.dorviria.xeview.GLTextureView;

import unnamed.RecordTextureListener;

/**
 * description:目前使用了GLTextureView作为Render的输入源。
 */
public class OriginGLTextureView extends GLTextureView {
    private RecordTextureListener recordListener;

    private static final String TAG = OriginGLTextureView.class.getCanonicalName();

    public OriginGLTextureView(Context context) {
        super(context);
    }

    public void setRecordTextureListener(RecordTextureListener recordTextureListener) {
        recordListener = recordTextureListener;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureSizeChanged(surfaceTexture, width, height);

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Notifying first lets a listener such as RecordTextureView build its recorder from this
        // surface texture before super.onSurfaceTextureAvailable runs.
        if (recordListener != null) {
            recordListener.onRecordSurfaceAvailable(surfaceTexture, width, height);
        }
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (recordListener != null) {
            recordListener.onRecordSurfaceReleased(surfaceTexture);
        }
        return super.onSurfaceTextureDestroyed(surfaceTexture);

    }
}
