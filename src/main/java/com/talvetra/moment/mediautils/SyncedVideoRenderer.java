/*
 * Renders the decoded video texture to EGL surfaces and paces preview output against the wall
 * clock and a reference time. The worker callbacks manage the surfaces. onStarted creates an
 * offscreen main surface sharing eglSurface's context, onReady adds a preview surface and
 * onResumed an encode surface, both built on the main surface's context. onPaused and onFlushed
 * release the preview and encode surfaces, and onStopped releases all three. For each new texture,
 * onTextureReady latches it on the main surface and, if a frame is ready, renderPendingFrames
 * draws one or more frames. Each frame goes to the preview or main surface, then to the frame
 * listener by readback or to the encode surface. Failures are reported as the negated errorCode.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

import unnamed.BufferReadbackRender;
import unnamed.EglCore;
import unnamed.PixelSize;
import unnamed.TextureOesRender;

public class SyncedVideoRenderer extends MediaPipeline {
    private Object previewWindow;
    private Object encodeWindow;

    private EglCore previewSurface;
    private EglCore mainSurface;
    private EglCore encodeSurface;

    private TextureOesRender renderer;
    private PlaybackClock clock;

    private Object lock = new Object();
    private EGLContext sharedContext = null;

    /**
     * Anchor pair mapping media time in microseconds to uptime in milliseconds. A negative
     * baseMediaTime or a baseWallTime of 0 or less means unset, and renderPendingFrames re-anchors
     * on its next call.
     */
    private long baseMediaTime = -1L;
    private long baseWallTime = 0L;
    private long seekPosition = 0L;
    private boolean paused = false;
    private int deliveredFrames = 0;
    /**
     * Amount added to frameCredit for each frame while the credit is below 1; the lag bands in
     * renderPendingFrames choose it.
     */
    private float frameStep = 0.0F;
    private boolean stopRequested = false;
    private float frameCredit;
    /**
     * Timestamp of the last frame handled, so a repeated callback with the same presentationTime
     * draws nothing.
     */
    private long lastFrameTime = -1L;
    private int pendingFrames = 0;
    /**
     * Set by markReleased; after that, onTextureReady returns at once.
     */
    private boolean released = false;
    private PositionListener positionListener;
    private PreRenderListener preRenderListener;

    public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }

    public void setPreRenderListener(PreRenderListener listener) {
        this.preRenderListener = listener;
    }

    public void setPreviewWindow(Object window) {
        synchronized (this.lock) {
            this.previewWindow = window;
        }
    }

    public void setEncodeWindow(Object window) {
        synchronized (this.lock) {
            this.encodeWindow = window;
        }
    }

    public void setRenderer(TextureOesRender render) {
        synchronized (this.lock) {
            this.renderer = render;
        }
    }

    /**
     * Only the first non-null clock is kept; later calls are ignored.
     */
    public void setClock(PlaybackClock clock) {
        if (this.clock == null) {
            this.clock = clock;
        }
    }

    /**
     * The main surface is created once and only when eglSurface is set. Without it, onReady and
     * onResumed cannot build the preview or encode surface.
     */
    @Override
    public void onStarted()
    {
        try
        {
            if ((this.eglSurface != null) && (this.mainSurface == null))
            {
                EglCore surface = new EglCore();
                surface.initOffscreen(this.eglSurface.eglContext);
                this.mainSurface = surface;
            }
            if (this.renderer != null) {
                this.renderer.prepare(null, null);
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            if (this.errorListener != null)
                this.errorListener.onInfo(-errorCode, 0, null);
        }
    }

    /**
     * The encode and preview surfaces were created on the main surface's context, and the main
     * surface is released last.
     */
    @Override
    public void onStopped()
    {
        try
        {
            if (this.renderer != null) {
                this.renderer.destroy();
            }
            if (this.encodeSurface != null) {
                this.encodeSurface.release();
                this.encodeSurface = null;
            }

            if (this.previewSurface != null) {
                this.previewSurface.release();
                this.previewSurface = null;
            }
            if (this.mainSurface != null) {
                this.mainSurface.release();
                this.mainSurface = null;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null)
                this.errorListener.onInfo(-errorCode, 0, null);
        }
    }

    /**
     * Needs a window and the main surface. If initialization fails, the partly built surface is
     * released and set back to null, so a later call can try again.
     */
    @Override
    public void onReady() {
        synchronized (this.lock) {
            if ((this.previewWindow != null) && (this.previewSurface == null) && (this.mainSurface != null)) {
                this.previewSurface = new EglCore();
                try {
                    this.previewSurface.initPreviewSurface(this.mainSurface.eglContext, this.previewWindow);
                } catch (Exception e) {
                    this.previewSurface.release();
                    this.previewSurface = null;
                    e.printStackTrace();
                    if (this.errorListener != null)
                        this.errorListener.onInfo(-errorCode, 0, null);
                }
            }
        }
    }

    @Override
    public void onPaused()
    {
        try
        {
            if (this.previewSurface != null) {
                this.previewSurface.release();
                this.previewSurface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.errorListener != null)
                this.errorListener.onInfo(-errorCode, 0, null);
        }
    }

    @Override
    public void onResumed() {
        synchronized (this.lock) {
            // Same pattern as onReady, but for the encoder window.
            if ((this.encodeWindow != null) && (this.mainSurface != null) && (this.encodeSurface == null)) {
                this.encodeSurface = new EglCore();
                try {
                    this.encodeSurface.initEncodeSurface(this.mainSurface.eglContext, this.encodeWindow);
                } catch (Exception e) {
                    this.encodeSurface.release();
                    this.encodeSurface = null;
                    e.printStackTrace();
                    if (this.errorListener != null)
                        this.errorListener.onInfo(-errorCode, 0, null);
                }

            }
        }
    }

    @Override
    public void onFlushed() {
        try {
            if (this.encodeSurface != null) {
                this.encodeSurface.release();
                this.encodeSurface = null;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null)
                this.errorListener.onInfo(-errorCode, 0, null);
        }
    }

    @Override
    public void onBufferReady() {
        renderPendingFrames();
    }

    // Accumulates frameStep; returns true when the current frame should be skipped.
    boolean shouldRenderFrame() {
        boolean flag;
        // With frameStep 0.5 and credit 0, the results are false (0.5), false (1.0), then true
        // (credit reset to 0), so every third frame is skipped. With a step of 3, three of every
        // four are skipped; with 0, none are.
        if (this.frameCredit < 1.0F) {
            this.frameCredit += this.frameStep;
            flag = false;
        } else {
            this.frameCredit -= 1.0F;
            if (this.frameCredit < 1.0F)
                this.frameCredit = 0.0F;
            flag = true;
        }
        return flag;
    }

    private void renderPendingFrames() {
        // Returns early if presentationTime has not changed since the last call.
        if (this.lastFrameTime == super.presentationTime) {
            return;
        }
        this.lastFrameTime = super.presentationTime;
        // i is the number of frames to draw for this timestamp. Without a clock, it stays 0 and
        // exactly one frame is drawn at presentationTime.
        int i = 0;
        long mediaTime = 0;

        if (this.clock != null) {
            this.clock.update(null, 0, super.presentationTime);
            i = this.clock.getPendingFrames();
            // A zero presentation time forces a single draw, and a negative pending count from the
            // clock draws nothing.
            if (super.presentationTime == 0L)
                i = 1;

            mediaTime = this.clock.getTimestamp();
            if (i < 0 ) {
                return;
            }
        } else {
            mediaTime = super.presentationTime;
        }

        if (this.baseMediaTime < 0L) {
            this.baseMediaTime = mediaTime;
        }

        if (this.baseWallTime <= 0L) {
            this.baseWallTime = SystemClock.uptimeMillis();
        }

        try {
            this.stopRequested = false;
            while (true) {
                // Frames are back-dated by the clock's interval d. With i = 3, frame times are
                // mediaTime−2d, mediaTime−d and mediaTime, and the loop ends once i reaches 0.
                if (i > 0)
                    --i;
                if (super.presentationTime == 0L) {
                    super.frameTime = 0L;
                } else {
                    super.frameTime = (mediaTime - PlaybackClock.frameIntervalUs * i);
                }

                if (positionListener != null) {
                    positionListener.onPosition(super.frameTime / 1000L);
                }

                if (!this.paused) {
                    // seekPosition divided by 1000 is re-applied before every frame unless paused.
                    seekTo(this.seekPosition / 1000L);
                }

                if (this.previewSurface != null) {
                    long waitStart = SystemClock.uptimeMillis();
                    long wallElapsed;
                    long mediaElapsed;
                    // Wait for the wall clock to catch up with the media time, at most 80 ms per frame.
                    do {
                        wallElapsed = SystemClock.uptimeMillis() - this.baseWallTime;
                        mediaElapsed = (super.frameTime - this.baseMediaTime) / 1000L;
                        // If media time runs more than 1 s ahead of wall time, the anchors are
                        // cleared. wallElapsed then becomes roughly the whole uptime, which ends
                        // the wait unless the frame is still ahead of the reference time, and the
                        // next call re-anchors.
                        if (mediaElapsed - wallElapsed > 1000L) {
                            this.baseMediaTime = -1L;
                            this.baseWallTime = -1L;
                        }
                        if (SystemClock.uptimeMillis() - waitStart >= 80L) {
                            break;
                        }

                        // lag is the frame time minus referenceTime. Below −400 ms the step is 3,
                        // down to −300 ms it is 1, and down to −200 ms it is 0.5. Any lag below
                        // −50 ms stops waiting. At −50 ms or later the step is 0 and the loop
                        // sleeps 5 ms, retrying while wall time trails media time or the frame is
                        // more than 50 ms ahead.
                        long lag = super.frameTime - super.referenceTime;
                        if (lag < -400000L) {
                            this.frameStep = 3.0F;
                        } else if (lag < -300000L) {
                            this.frameStep = 1.0F;
                        } else if (lag < -200000L) {
                            this.frameStep = 0.5F;
                            break;
                        } else if (lag >= -50000L) {
                            this.frameStep = 0.0F;
                        }
                        if (lag < -50000L) {
                            break;
                        }
                        try {
                            Thread.sleep(5L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (((wallElapsed < mediaElapsed) || (super.frameTime - super.referenceTime > 50000L)) && (!this.stopRequested));
                    // Only the preview path skips frames; at a lag of −350 ms it draws every
                    // second frame.
                    if (!shouldRenderFrame()) {
                        this.previewSurface.makeCurrent();
                        renderer.drawFrame(0);
                        this.previewSurface.swapBuffers();
                    }
                } else if (this.mainSurface != null) {
                    this.mainSurface.makeCurrent();
                    renderer.drawFrame(0);
                } else {
                    return;
                }

                // When a frame listener is set, it takes priority over the encoder. Readback
                // happens only for a BufferReadbackRender, and a null readback ends the remaining
                // frames.
                if (this.frameListener != null) {
                    if (renderer instanceof BufferReadbackRender) {
                        ByteBuffer byteBuffer = renderer.readFrame();
                        if (byteBuffer == null) {
                            return;
                        }

                        ++this.deliveredFrames;
                        this.frameListener.onFrame(byteBuffer, byteBuffer.limit(), super.frameTime);
                    }
                } else if (encodeSurface != null) {
                    if (preRenderListener != null) {
                        preRenderListener.onBeforeRender();
                    }
                    this.encodeSurface.makeCurrent();
                    renderer.drawEncoderFrame();
                    this.encodeSurface.swapBuffers();
                }

                if (i <= 0) {
                    break;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.errorListener != null)
                this.errorListener.onInfo(-errorCode, 0, null);
        }
    }

    public void seekTo(long millis) {
        if (this.renderer != null) {
            this.renderer.setPosition(millis);
        }
    }

    public void setSeekOffset(long offset) {
        this.seekPosition = offset;
    }

    @Override
    public void resetTiming() {
        // Clears both anchors and sets stopRequested so an active pacing wait exits. Setting
        // lastFrameTime to −1 lets the same timestamp render again.
        this.baseMediaTime = -1L;
        this.baseWallTime = 0L;
        super.frameReady = 0;
        this.stopRequested = true;
        super.frameTime = 0L;
        super.referenceTime = 0L;
        this.lastFrameTime = -1L;
        this.frameStep = 0.0F;
        this.seekPosition = 0L;
        super.resetTiming();
    }

    @Override
    public void onTextureReady(SurfaceTexture st) {
            try {
                if (this.released)
                    return;
                // The texture is latched only when the main surface exists. The ready check below
                // decides whether anything is drawn, and the superclass call always clears the
                // ready state.
                if (this.mainSurface != null) {
                    this.mainSurface.makeCurrent();
                    st.updateTexImage();
                    this.renderer.updateTexture(st, super.textureId);
                }

                if (super.frameReady == 0) {
                    super.onTextureReady(st);
                    return;
                }

                ++this.pendingFrames;
                renderPendingFrames();
                super.onTextureReady(st);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (errorListener != null)
                    this.errorListener.onInfo(-errorCode, 0, null);
            }
    }

    @Override
    public void onSourcesBound(PixelSize glSize, PixelSize videoSize) {
        // Uses only the first size, with rotation 0.
        renderer.onSizeAndRotation(glSize, false, 0);
    }

    @Override
    protected void onVideoSize(int width, int height, int rotation) {
        // Passes timeScale, which onFormatChanged sets, as the renderer's rotation. The rotation
        // argument goes only to the superclass.
        this.renderer.onSizeAndRotation(new PixelSize(width, height), false, this.timeScale);
        super.onVideoSize(width, height, rotation);
    }

    @Override
    public void onRenderFrame() {
        if (this.renderer != null)
            this.renderer.setFilter(super.glTarget);
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    public void resetBaseTimes() {
        this.baseMediaTime = -1L;
        this.baseWallTime = 0L;
    }

    public void markReleased() {
        this.released = true;
    }

    @Override
    public void reset() {
        // Stops any pacing wait before the superclass shuts the worker down.
        this.stopRequested = true;
        super.reset();
    }

    @Override
    public void onReleased() {
        EglCore surface = this.previewSurface;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public static abstract interface PreRenderListener {
        public abstract void onBeforeRender();
    }

    public static abstract interface PositionListener {
        public abstract void onPosition(long pos);
    }
}
