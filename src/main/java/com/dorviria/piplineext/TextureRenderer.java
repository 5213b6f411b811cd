/*
 * Renderer callbacks: onTextureReady gives a stream's width, height and a listener for
 * SurfaceTexture updates, and onRendererState reports integer state events.
 */
package com.dorviria.piplineext;

import android.graphics.SurfaceTexture;

public interface TextureRenderer {

    void onTextureReady(long streamId, TextureUpdateListener callback, int width, int height);

    void onRendererState(long streamId, int event);

    interface TextureUpdateListener {

        void onTextureUpdated(SurfaceTexture texture);
    }

}
