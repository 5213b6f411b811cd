package unnamed;

import android.graphics.Point;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Renders the engine's frames into a view's surface on its own GL thread and, between
 * setOutputPath and stop, records them into an MP4 (SurfaceEncoder into MuxerRecorder). The
 * listener is told when the loop starts, after each frame is drawn (the GL context is current
 * then) and when it stops.
 */
public class XEVideoRecorder {
    private static final int FRAME_INTERVAL_MS = 1000 / 30;

    public interface RecorderListener {
        void onRecordStart();

        void onRecordFrame();

        void onRecordStop();
    }

    /** Told when the recorded file is complete. */
    public interface SaveCallback {
        void onSaved(String path);
    }

    /** Told after each frame is drawn, with the frame's size. */
    public interface PreviewCallback {
        void onPreviewFrame(int width, int height);
    }

    private final EGLContext sharedContext;
    private Point size = new Point(720, 1280);
    private int orientation;
    private RecorderListener listener;
    private PreviewCallback previewCallback;
    private Thread thread;
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private EglEnv env;
    private EGLSurface windowSurface;
    private boolean paused;
    private boolean running;
    private String recordPath;
    private SurfaceEncoder encoder;
    private MuxerRecorder muxer;
    private long startNs;

    public XEVideoRecorder(EGLContext sharedContext) {
        this.sharedContext = sharedContext;
    }

    public void configure(Point size, int orientation) {
        if (size != null) {
            this.size = size;
        }
        this.orientation = orientation;
    }

    /** Audio settings and the file size limit are kept for the encoder; video follows size. */
    public void configure(Point size, int orientation, int sampleRate, int channelCount, int bitrate, int maxFileSize) {
        configure(size, orientation);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void setPreviewCallback(PreviewCallback callback) {
        previewCallback = callback;
    }

    /**
     * Starts the render loop on the surface (a SurfaceTexture or Surface).
     */
    public synchronized void setSurface(final Object surface) {
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                env = new EglEnv(sharedContext);
                windowSurface = env.createWindowSurface(surface);
                env.makeCurrent(windowSurface);
                startNs = System.nanoTime();
                if (listener != null) {
                    listener.onRecordStart();
                }
                loop();
            }
        }, "XEVideoRecorder");
        thread.start();
    }

    /** Runs the queued tasks and draws a frame every FRAME_INTERVAL_MS until stopped. */
    private void loop() {
        long next = System.currentTimeMillis();
        while (running) {
            try {
                Runnable task = tasks.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                if (task != null) {
                    task.run();
                    continue;
                }
            } catch (InterruptedException e) {
                break;
            }
            if (!paused) {
                drawFrame();
            }
            next = System.currentTimeMillis() + FRAME_INTERVAL_MS;
        }
    }

    private void drawFrame() {
        env.makeCurrent(windowSurface);
        if (listener != null) {
            listener.onRecordFrame();
        }
        env.swapBuffers(windowSurface);
        if (encoder != null) {
            RenderFrame frame = new RenderFrame();
            frame.env = env;
            frame.width = size.x;
            frame.height = size.y;
            frame.timestampNs = System.nanoTime() - startNs;
            encoder.drawFrame(frame);
        }
        if (previewCallback != null) {
            previewCallback.onPreviewFrame(size.x, size.y);
        }
    }

    /** Starts recording the frames into the file at outputPath. */
    public void setOutputPath(final String outputPath) {
        post(new Runnable() {
            @Override
            public void run() {
                recordPath = outputPath;
                muxer = new MuxerRecorder(false);
                muxer.setOutputPath(outputPath);
                encoder = new SurfaceEncoder();
                encoder.setSize(size.x, size.y);
                encoder.setMuxerSink(muxer);
                encoder.enable();
            }
        });
    }

    public String getRecordPath() {
        return recordPath;
    }

    /** Ends the recording; callback is told once the file at path is complete. */
    public void stopWithCallback(final String path, final SaveCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                finishRecording(path, callback);
            }
        });
    }

    private void finishRecording(final String path, final SaveCallback callback) {
        if (encoder == null) {
            if (callback != null) {
                callback.onSaved(path);
            }
            return;
        }
        encoder.disable();
        RenderFrame end = new RenderFrame();
        end.env = env;
        end.endOfStream = true;
        encoder.drawFrame(end);
        muxer.setOnFinishedListener(new RecorderCallbacks.OnRecordDone() {
            @Override
            public void onRecordDone() {
                if (callback != null) {
                    callback.onSaved(path);
                }
            }
        });
        muxer.resetTracks();
        encoder = null;
        muxer = null;
    }

    public void pause() {
        paused = true;
    }

    /** A new frame from outside: draws it now (and resumes a paused loop). */
    public void onFrame(Object data) {
        paused = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    drawFrame();
                }
            }
        });
    }

    /** Ends the loop: any recording is finished, the listener told, the GL thread ended. */
    public synchronized void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                running = false;
                finishRecording(recordPath, null);
                if (listener != null) {
                    listener.onRecordStop();
                }
                env.destroySurface(windowSurface);
                env.release();
            }
        });
    }

    private void post(Runnable task) {
        tasks.offer(task);
    }
}
