/*
 * Keeps the surface texture and texture layout that a player draws into, and releases the old one
 * when either is replaced. setSurfaceTexture releases a previous, different texture only on API 21
 * and above, then hands the new texture to the subclass through onSurfaceTextureReady. stop has
 * two paths. With a layout attached, it releases the layout and passes the current texture to it
 * through handleSurface. Without a layout, it releases the texture directly. Both paths clear the
 * stored width and height.
 */
package com.talvetra.framework.player;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.CallSuper;

public abstract class AbstractVideoPlayer implements TextureVideoPlayer {
    protected SurfaceTexture surfaceTexture;
    protected ExoTextureLayout layout;
    private int videoWidth;
    private int videoHeight;

    @Override
    public void setTextureLayout(ExoTextureLayout layout) {
        // The old layout is released even when the same instance is passed in again.
        if (this.layout != null) {
            this.layout.release();
        }
        this.layout = layout;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture textureSurface) {
        // The equals check keeps a texture that is set a second time from being released while it
        // is still in use.
        if (this.surfaceTexture != null && !this.surfaceTexture.equals(textureSurface)) {
            if (isReleaseSupported()) {
                this.surfaceTexture.release();
            }
        }
        this.surfaceTexture = textureSurface;
        onSurfaceTextureReady(textureSurface);
    }

    @Override
    public void reset() {
        if (layout != null) {
            layout.release();
        }
        layout = null;
    }

    /**
     * Releasing the texture is skipped on API levels below 21 (LOLLIPOP).
     */
    private boolean isReleaseSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    @CallSuper
    public void stop() {
        // The texture is not released on this path. It goes to the layout through handleSurface
        // after the layout's release, and then both references are dropped.
        if (layout != null) {
            layout.release();
            layout.handleSurface(surfaceTexture);
            layout = null;
            surfaceTexture = null;
        } else if (surfaceTexture != null && isReleaseSupported()) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        videoHeight = 0;
        videoWidth = 0;
    }

    public abstract void onSurfaceTextureReady(SurfaceTexture textureSurface);
    public abstract void onSurfaceReady(Surface surface);

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public ExoTextureLayout getTextureLayout() {
        return layout;
    }


    @Override
    public void setRotation(int videoRotation) {
        this.videoWidth = videoRotation;
    }

    @Override
    public void setVideoMode(int forceVideoMode) {
        this.videoHeight = forceVideoMode;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

}
