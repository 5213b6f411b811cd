package com.talvetra.framework.player;

import android.graphics.SurfaceTexture;

/**
 * Adds to VideoPlayer access to the rendering layout and SurfaceTexture, the video's dimensions,
 * and setters for video mode and rotation.
 */
public interface TextureVideoPlayer extends VideoPlayer {
    ExoTextureLayout getTextureLayout();

    SurfaceTexture getSurfaceTexture();

    int getVideoWidth();

    int getVideoHeight();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setTextureLayout(ExoTextureLayout textureLayout);

    void reset();

    void setVideoMode(int videoMode);

    void setRotation(int rotation);
}
