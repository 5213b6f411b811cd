package unnamed;

import android.graphics.Point;
import android.graphics.SurfaceTexture;

/**
 * Records what a RecordFrameSource shows: a thread waits for each frame, draws it to the preview
 * surface and, while recording, into the encoder (SurfaceEncoder) whose output MuxerRecorder
 * writes to the output file.
 */
public class VideoRecorder {
    private final RecordFrameSource source;
    private final SurfaceRenderer preview = new SurfaceRenderer();
    private final Object lock = new Object();
    private Thread thread;
    private volatile boolean running;
    private volatile boolean paused;
    private boolean denoise;
    private String outputPath;
    private SurfaceEncoder encoder;
    private MuxerRecorder muxer;
    private boolean recording;
    private boolean muxerStarted;
    private EglEnv env;

    public VideoRecorder(RecordFrameSource source) {
        this.source = source;
    }

    public void setPreviewSize(int width, int height) {
        preview.setSize(width, height);
    }

    public void setPreviewSurface(SurfaceTexture surface) {
        preview.releaseSurface();
        preview.setSurface(surface);
        paused = false;
    }

    /** Whether the recorded sound goes through noise suppression. */
    public void setDenoise(boolean denoise) {
        this.denoise = denoise;
    }

    /** Starts the frame thread. */
    public synchronized void prepare() {
        if (thread != null) {
            return;
        }
        running = true;
        preview.enable();
        // Taken here, before the thread runs: the source readies its frame wait when asked for it.
        final SurfaceTexture input = source.getSurfaceTexture();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                env = new EglEnv(null);
                while (running) {
                    source.awaitFrame();
                    if (!running) {
                        break;
                    }
                    if (paused) {
                        continue;
                    }
                    if (input != null) {
                        input.updateTexImage();
                    }
                    drawFrame();
                }
                env.release();
            }
        }, "VideoRecorder");
        thread.start();
    }

    private void drawFrame() {
        Point size = source.getOutputSize();
        RenderFrame frame = new RenderFrame();
        frame.env = env;
        frame.width = size.x;
        frame.height = size.y;
        frame.timestampNs = source.getTimestamp() * 1000000L;
        preview.drawFrame(frame);
        synchronized (lock) {
            if (encoder != null) {
                encoder.drawFrame(frame);
            }
        }
    }

    public boolean isRecording() {
        synchronized (lock) {
            return recording;
        }
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void startRecord() {
        synchronized (lock) {
            if (recording) {
                return;
            }
            Point size = source.getOutputSize();
            muxer = new MuxerRecorder(false);
            muxer.setOutputPath(outputPath);
            muxerStarted = false;
            final MuxerRecorder sink = muxer;
            encoder = new SurfaceEncoder();
            encoder.setSize(size.x, size.y);
            encoder.setMuxerSink(new RecorderCallbacks() {
                @Override
                public int addTrack(android.media.MediaFormat format) {
                    muxerStarted = true;
                    return sink.addTrack(format);
                }

                @Override
                public int writeFrame(int track, EncodedPacket sample) {
                    return sink.writeFrame(track, sample);
                }

                @Override
                public void resetTracks() {
                    sink.resetTracks();
                }

                @Override
                public void setOnFinishedListener(OnRecordDone listener) {
                    sink.setOnFinishedListener(listener);
                }

                @Override
                public void setOutputPath(String outputPath) {
                    sink.setOutputPath(outputPath);
                }
            });
            encoder.enable();
            recording = true;
        }
    }

    public void stopRecord() {
        stopRecord(null);
    }

    /**
     * Ends the recording; done is told once the file is complete (at once when the encoder wrote
     * nothing).
     */
    public void stopRecord(RecorderCallbacks.OnRecordDone done) {
        SurfaceEncoder stopping;
        MuxerRecorder sink;
        boolean started;
        synchronized (lock) {
            if (!recording) {
                return;
            }
            recording = false;
            stopping = encoder;
            sink = muxer;
            started = muxerStarted;
            encoder = null;
            muxer = null;
        }
        stopping.disable();
        RenderFrame end = new RenderFrame();
        end.env = env;
        end.endOfStream = true;
        stopping.drawFrame(end);
        if (started) {
            sink.setOnFinishedListener(done);
            sink.resetTracks();
        } else if (done != null) {
            done.onRecordDone();
        }
    }

    /** Stops drawing until a preview surface is set again. */
    public void pause() {
        paused = true;
    }

    /** Asks for a capture of the next frame, saved as PNG in the folder name. */
    public void setEventListener(String name, RecordEventListener listener) {
        preview.requestCapture(name, listener);
    }

    public synchronized void release() {
        stopRecord(null);
        running = false;
        source.signalFrame();
        // The frame thread ends before a later prepare starts another one.
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }
}
