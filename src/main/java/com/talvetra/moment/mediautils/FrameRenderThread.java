/*
 * A worker thread that turns requests made on other threads into RenderListener callbacks
 * delivered on itself. Lifecycle requests set boolean flags under stateLock, while frames and
 * release set frameReady under frameLock and wake the waiting thread. Each pass of run delivers
 * the pending lifecycle callbacks in a fixed order (start, ready, pause, resume, flush, then seek
 * as onRenderFrame) and then waits up to 5 ms for one frame or release. Repeated requests between
 * passes collapse into one callback. shutdown ends the loop, after which onStopped is sent once.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

import unnamed.PixelSize;

public class FrameRenderThread extends Thread {
    private PixelSize sourceA = null;
    private PixelSize sourceB = null;
    private SurfaceTexture surfaceTexture;
    // 0 = buffer input, 1 = SurfaceTexture input
    private int inputType = 0;

    private Object stateLock = new Object();
    private Object frameLock = new Object();

    private boolean frameReady = false;
    private RenderListener listener = null;
    private volatile boolean stopRequested = false;

    private boolean startPending = false;
    private boolean readyPending = false;
    private boolean pausePending = false;
    private boolean resumePending = false;
    private boolean flushPending = false;
    private boolean seekPending = false;
    private boolean releasePending = false;

    public FrameRenderThread() {
    }

    /**
     * Not synchronized; a listener set before start() is visible to the thread because
     * Thread.start orders earlier writes before run.
     */
    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    /**
     * startPending is set before super.start() so the first pass of run already sees it, and the
     * same start ordering makes it visible without a lock.
     */
    @Override
    public void start() {
        synchronized (stateLock) {
            startPending = true;
        }
        super.start();
    }

    /**
     * Returns only after run finishes its current pass and sends onStopped; calling it from this
     * thread would never return, since a thread cannot finish while joining itself.
     */
    public void shutdown() {
        stopRequested = true;
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the input kind and the ready flag are recorded, so if a texture also arrives before the
     * thread dispatches, the latest inputType wins and a single callback fires.
     */
    public void queueBuffer(ByteBuffer data, int size, long ptsUs) {
        synchronized (frameLock) {
            inputType = 0;
            frameReady = true;
            frameLock.notifyAll();
        }
    }

    public void submitTexture(SurfaceTexture texture) {
        synchronized (frameLock) {
            inputType = 1;
            surfaceTexture = texture;
            frameReady = true;
            frameLock.notifyAll();
        }
    }

    public void setFrameSources(PixelSize first, PixelSize second) {
        sourceA = first;
        sourceB = second;
    }

    public void requestReady() {
        synchronized (stateLock) {
            readyPending = true;
        }
    }

    public void requestPause() {
        synchronized (stateLock) {
            pausePending = true;
        }
    }

    public void requestResume() {
        synchronized (stateLock) {
            resumePending = true;
        }
    }

    public void requestFlush() {
        synchronized (stateLock) {
            flushPending = true;
        }
    }

    public void requestSeek() {
        synchronized (stateLock) {
            seekPending = true;
        }
    }

    /**
     * Release goes through the frame path so it ends the 5 ms wait at once, and a frame queued
     * before it in the same pass is dropped: submitTexture then requestRelease yields only
     * onReleased.
     */
    public void requestRelease() {
        synchronized (frameLock) {
            releasePending = true;
            frameReady = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Callbacks run on this thread while stateLock is held, so request methods called from other
     * threads block until the listener returns.
     */
    protected void notifyStart() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    // Waits briefly for a frame, then either releases or dispatches it.
    protected void processPendingFrame() {
        synchronized (frameLock) {
            if (!frameReady) {
                try {
                    // The short bounded wait means the lifecycle flags and stopRequested are
                    // rechecked about every 5 ms when no frame arrives.
                    frameLock.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (!frameReady) {
                return;
            }

            if (frameReady) {
                synchronized (stateLock) {
                    if (releasePending) {
                        notifyRelease();
                        releasePending = false;
                    } else {
                        dispatchFrame();
                    }
                }
                // Cleared only after the callback, with frameLock held throughout, so a frame
                // submitted from inside the callback is cleared along with this one and never
                // dispatched.
                frameReady = false;
            }
        }
    }

    protected void notifyStop() {
        if (listener != null) {
            listener.onStopped();
        }
    }

    protected void notifySourcesSet() {
        if (listener != null) {
            listener.onSourcesBound(sourceA, sourceB);
        }
    }

    protected void notifyReady() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onReady();
            }
        }
    }

    protected void notifyPause() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    protected void notifyResume() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onResumed();
            }
        }
    }

    protected void notifyFlush() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onFlushed();
            }
        }
    }

    protected void notifyRender() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onRenderFrame();
            }
        }
    }

    void notifyRelease() {
        synchronized (stateLock) {
            if (listener != null) {
                listener.onReleased();
            }
        }
    }

    void dispatchFrame() {
        synchronized (stateLock) {
            if (listener != null) {
                if (inputType == 1) {
                    listener.onTextureReady(surfaceTexture);
                } else {
                    listener.onBufferReady();
                }
            }
        }
    }

    @Override
    public void run() {
        while (!stopRequested) {
            // Read outside stateLock, since it is written only in start() before the thread runs
            // and here.
            if (startPending) {
                notifyStart();
                startPending = false;
            }

            synchronized (stateLock) {
                if (readyPending) {
                    notifyReady();
                    readyPending = false;
                }
            }

            synchronized (stateLock) {
                if (pausePending) {
                    notifyPause();
                    pausePending = false;
                }
            }

            synchronized (stateLock) {
                if (resumePending) {
                    notifyResume();
                    resumePending = false;
                }
            }

            synchronized (stateLock) {
                if (flushPending) {
                    notifyFlush();
                    flushPending = false;
                }
            }

            synchronized (stateLock) {
                if (seekPending) {
                    // A seek request is reported as onRenderFrame.
                    notifyRender();
                    seekPending = false;
                }
            }

            processPendingFrame();
        }

        // Sent once after the loop ends, without holding stateLock.
        notifyStop();
    }

    public interface RenderListener {
        void onStarted();

        void onSourcesBound(PixelSize first, PixelSize second);

        void onReady();

        void onPaused();

        void onResumed();

        void onFlushed();

        void onRenderFrame();

        void onTextureReady(SurfaceTexture texture);

        void onBufferReady();

        void onReleased();

        void onStopped();
    }
}
