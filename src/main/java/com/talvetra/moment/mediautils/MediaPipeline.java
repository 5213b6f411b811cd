/*
 * Receives decoded audio buffers and video frames and drives a FrameRenderThread worker through
 * the RenderListener callbacks, which subclasses implement. Audio buffers pass through a chain of
 * filters to an output listener. Video buffers go to a sink and, until codec frame info arrives,
 * to the worker as well. Format callbacks configure the most recently added filter, the sink size
 * and the worker's frame sources. Three locks split the shared state: filterLock covers the
 * filters and output listener, sinkLock covers the sink, frame listener and texture id, and
 * stateLock covers the frame-ready flags. startWorker must run before feedFrame, onVideoFormat,
 * attachTexture and the rendering requests, which use the worker without a null check.
 */
package com.talvetra.moment.mediautils;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.core.glcore.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseGlFilter;
import unnamed.CameraCallbacks;
import unnamed.MediaFrame;
import unnamed.EglCore;
import unnamed.PixelSize;

public abstract class MediaPipeline implements FrameRenderThread.RenderListener {
    /**
     * The filter most recently passed to addFilter, which is the only one onAudioFormat
     * configures; setFilters leaves it unchanged.
     */
    private AudioFilter filter;
    private FrameSink sink;
    EglCore eglSurface;

    private FrameRenderThread worker;
    private List<AudioFilter> filters;
    private OutputFrameListener outputListener;
    FrameListener frameListener;
    private MediaFrame frameBuffer;
    /**
     * Guards frameInfoReceived and frameReady, which the decoder side sets and onTextureReady
     * clears.
     */
    private Object stateLock = new Object();
    private Object sinkLock = new Object();
    private Object filterLock = new Object();

    /**
     * Set by onFrameInfo and cleared by onTextureReady and reset; while true, feedFrame stops
     * queuing buffers on the worker and only raises frameReady.
     */
    private boolean frameInfoReceived = false;
    private boolean firstFrameRendered = false;

    protected int textureId = 0;
    protected long presentationTime = 0L;
    /**
     * 1 while a frame waits to be rendered and 0 once onTextureReady or reset clears it.
     */
    protected int frameReady = 0;
    protected int timeScale = 0;
    protected long referenceTime = 0L;
    protected long frameTime = 0L;
    protected BaseGlFilter glTarget;
    protected CameraCallbacks.InfoCallback errorListener = null;
    protected FirstFrameListener firstFrameListener = null;
    /**
     * Subclasses report failures through errorListener with the negation of this value.
     */
    public static int errorCode = 404;

    public void setEglSurface(EglCore eglSurface) {
        this.eglSurface = eglSurface;
    }

    public void setOutputListener(OutputFrameListener listener) {
        synchronized (this.filterLock) {
            this.outputListener = listener;
        }
    }

    public void setFrameListener(FrameListener frameListener) {
        synchronized (this.sinkLock) {
            this.frameListener = frameListener;
        }
    }

    public void setErrorListener(CameraCallbacks.InfoCallback errorListener) {
        this.errorListener = errorListener;
    }

    public void setFirstFrameListener(FirstFrameListener listener) {
        this.firstFrameListener = listener;
    }

    /**
     * Creates the list lazily and appends only non-null filters, but still stores the argument as
     * the current filter, so addFilter(null) stops onAudioFormat from configuring anything without
     * removing a filter from the chain.
     */
    public void addFilter(AudioFilter filter) {
        synchronized (this.filterLock) {
            if (this.filters == null) {
                this.filters = new ArrayList<>();
            }
            if (filter != null) {
                this.filters.add(filter);
            }
            this.filter = filter;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so reset later releases and clears that
     * same list.
     */
    public void setFilters(List<AudioFilter> filters) {
        synchronized (this.filterLock) {
            this.filters = filters;
        }
    }

    public void setSink(FrameSink sink) {
        synchronized (this.sinkLock) {
            this.sink = sink;
        }
    }

    /**
     * Each call builds and starts a new worker. If a GL target was set before the worker existed,
     * the seek request is issued here, matching what setGlTarget does for a running worker.
     */
    public void startWorker() {
        this.worker = new FrameRenderThread();
        this.worker.setListener(this);
        this.worker.start();

        if (this.glTarget != null) {
            this.worker.requestSeek();
        }
    }

    /**
     * Buffers with size 0 or less are ignored. Each filter receives the previous filter's output,
     * so with filters A then B, the output listener gets B's result on A's result. If any filter
     * returns null, the frame is dropped and the listener is not called.
     */
    public void processFrame(ByteBuffer buffer, int size, long presentationTime) {
        MediaFrame frame;

        if (size > 0) {
            // One MediaFrame is allocated on the first call and rebound to each new buffer after
            // that, so the same object is reused for every frame.
            if (this.frameBuffer == null) {
                this.frameBuffer = new MediaFrame(buffer);
            }
            this.frameBuffer.setBuffer(buffer);
            this.frameBuffer.setInfo(size, 0, 0, presentationTime, 0);
            frame = this.frameBuffer;

            // The whole chain runs under filterLock, so addFilter, setFilters and reset wait for
            // the current frame and the list cannot change during iteration.
            synchronized (this.filterLock) {
                if (this.filters != null) {
                    Iterator<AudioFilter> audioFilterIterator = this.filters.iterator();
                    while (true) {
                        if (!audioFilterIterator.hasNext())
                            break;
                        AudioFilter audioFilter = audioFilterIterator.next();
                        frame = audioFilter.process(frame, frame.getInfo().size, frame.getInfo().presentationTimeUs);
                        if (frame == null)
                            return;
                    }
                }
                if (this.outputListener != null) {
                    this.outputListener.onOutputFrame(frame.getBuffer(), frame.getInfo().size, frame.getInfo().presentationTimeUs);
                }
            }
        }
    }

    /**
     * Writes each buffer to the sink and records its timestamp. The buffer is also queued on the
     * worker only until onFrameInfo has run; after that, the call just marks a frame ready.
     */
    public void feedFrame(ByteBuffer buffer, int size, long timestamp) {
        if (size <= 0) return;
        synchronized (this.sinkLock) {
            if (this.sink != null) {
                this.sink.writeFrame(buffer, size, timestamp);
            }
            // presentationTime is written here under sinkLock, while onFrameInfo writes it under
            // stateLock.
            this.presentationTime = timestamp;
            if (!this.frameInfoReceived) {
                this.worker.queueBuffer(buffer, size, timestamp);
            }
        }

        synchronized (this.stateLock) {
            if (this.frameInfoReceived) {
                this.frameReady = 1;
            }
        }
    }

    /**
     * Does nothing unless both the sample rate and channel count are present. The bit width
     * defaults to 16 when the format omits it. Only the current filter is configured, not the rest
     * of the chain.
     */
    public void onAudioFormat(MediaFormat format) {
        int sampleRate = 0;
        int channelCount = 0;
        int videobitWidth = 0;

        if (format.containsKey("sample-rate") && format.containsKey("channel-count")) {
            sampleRate = format.getInteger("sample-rate");
            channelCount = format.getInteger("channel-count");

            videobitWidth = 16;
            if (format.containsKey("bit-width")) {
                videobitWidth = format.getInteger("bit-width");
            }

            synchronized (this.filterLock) {
                if (this.filter != null)
                    this.filter.configure(sampleRate, videobitWidth, channelCount);
            }
        }
    }

    /**
     * For a rotation of 90 or 270, width and height are swapped, so 1920x1080 becomes 1080x1920.
     * The out-width and out-height keys override the size only for onVideoSize; the sink and
     * worker always get the rotated decode size.
     */
    public void onVideoFormat(MediaFormat format) {
        int width = 0;
        int height = 0;
        int i, j;

        if (format == null)
            return;

        if (format.containsKey("width") && format.containsKey("height")) {
            width = format.getInteger("width");
            height = format.getInteger("height");
            if (format.containsKey("rotation-degrees")) {
                int deg = format.getInteger("rotation-degrees");
                if ((deg == 90) || (deg == 270)) {
                    i = width;
                    j = height;
                    width = j;
                    height = i;
                }
            }

            int oWidth = 0;
            int oHeight = 0;
            if (format.containsKey("out-width")) {
                oWidth = format.getInteger("out-width");
            } else {
                oWidth = width;
            }

            if (format.containsKey("out-height")) {
                oHeight = format.getInteger("out-height");
            } else {
                oHeight = height;
            }

            synchronized (this.sinkLock) {
                if (this.sink != null) {
                    // Rotation is passed as 0 because the width/height swap has already been
                    // applied.
                    this.sink.setVideoSize(width, height, 0);
                }
            }

            onVideoSize(oWidth, oHeight, 0);
            this.worker.setFrameSources(new PixelSize(width, height), new PixelSize(width, height));
        }
    }

    /**
     * Stores the type in timeScale before handling the format, so subclasses can read it inside
     * onVideoSize.
     */
    public void onFormatChanged(MediaFormat format, int type) {
        this.timeScale = type;
        onVideoFormat(format);
    }

    public void setTextureId(int id) {
        synchronized (this.sinkLock) {
            this.textureId = id;
        }
    }

    /**
     * Marks a frame ready and takes its timestamp from the codec's BufferInfo. From now on,
     * feedFrame stops queuing buffers on the worker until onTextureReady clears the flag.
     */
    public void onFrameInfo(MediaCodec.BufferInfo info) {
        synchronized (this.stateLock) {
            this.frameInfoReceived = true;
            this.frameReady = 1;
            this.presentationTime = info.presentationTimeUs;
        }
    }

    public void attachTexture(SurfaceTexture st) {
        this.worker.submitTexture(st);
    }

    /**
     * Read without taking stateLock.
     */
    public int getFrameReady() {
        return this.frameReady;
    }

    public void startRendering() {
        this.worker.requestReady();
    }

    public void pauseRendering() {
        this.worker.requestPause();
    }

    /**
     * Issues the worker's resume request. releaseRendering below issues its flush request.
     */
    public void stopRendering() {
        this.worker.requestResume();
    }

    public void releaseRendering() {
        this.worker.requestFlush();
    }

    /**
     * Shuts down the worker, clears the ready state, releases every non-null filter, and empties
     * the list, including a list handed to setFilters. It then drops the output listener, sink and
     * frame listener. Timing fields are untouched, since resetTiming handles those, and a later
     * startWorker creates a fresh worker.
     */
    public void reset() {
        if (this.worker != null)
            this.worker.shutdown();

        synchronized (this.stateLock) {
            this.frameInfoReceived = false;
            this.frameReady = 0;
        }

        synchronized (this.filterLock) {
            this.filter = null;
            this.outputListener = null;
            if (this.filters != null) {
                Iterator<AudioFilter> iterator = this.filters.iterator();
                while (iterator.hasNext()) {
                    AudioFilter filter = iterator.next();
                    if (filter != null) {
                        filter.release();
                    }
                }
                this.filters.clear();
            }
        }

        synchronized (this.sinkLock) {
            this.sink = null;
            this.frameListener = null;
        }
    }

    /**
     * Re-arms the one-time first-frame notification in onTextureReady.
     */
    public void resetTiming() {
        this.referenceTime = 0L;
        this.frameTime = 0L;
        this.firstFrameRendered = false;
    }

    /**
     * Issues a seek only for an existing worker; otherwise startWorker issues it once the worker
     * starts.
     */
    public void setGlTarget(BaseGlFilter filter) {
        this.glTarget = filter;
        if (this.worker != null) {
            this.worker.requestSeek();
        }
    }

    @Override
    public abstract void onRenderFrame();

    /**
     * Issues the worker's release request, and only if a worker exists.
     */
    public void flushRendering() {
        if (this.worker != null) {
            this.worker.requestRelease();
        }
    }

    @Override
    public abstract void onStarted();

    /**
     * No-op hook that receives the output size computed in onVideoFormat.
     */
    protected void onVideoSize(int width, int height, int rotation) {
    }

    @Override
    public abstract void onSourcesBound(PixelSize size, PixelSize size2);

    public void setReferenceTime(long time) {
        this.referenceTime = time;
    }

    @Override
    public abstract void onStopped();

    /**
     * The first call after construction or resetTiming logs and notifies firstFrameListener once.
     * Every call clears the ready state, so the next frame has to be signalled again by feedFrame
     * or onFrameInfo.
     */
    @Override
    public void onTextureReady(SurfaceTexture st) {
        if (!this.firstFrameRendered) {
            this.firstFrameRendered = true;
            Logger.log("mediadev", "mediadev =============  first frame render");
            if (this.firstFrameListener != null) {
                this.firstFrameListener.onFirstFrame();
            }
        }

        synchronized (this.stateLock) {
            this.frameInfoReceived = false;
            this.frameReady = 0;
        }
    }

    @Override
    public abstract void onReady();

    @Override
    public abstract void onPaused();

    @Override
    public abstract void onResumed();

    @Override
    public abstract void onFlushed();

    @Override
    public void onReleased() {
    }

    @Override
    public abstract void onBufferReady();

    public static abstract interface FirstFrameListener {
        public abstract void onFirstFrame();
    }

    public static abstract interface FrameListener {
        public abstract void onFrame(ByteBuffer buf, int size, long timestamp);
    }

    public static abstract interface OutputFrameListener {
        public abstract void onOutputFrame(ByteBuffer buf, int size, long timestamp);
    }
}
