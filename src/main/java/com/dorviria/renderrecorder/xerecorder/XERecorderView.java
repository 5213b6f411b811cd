/*
 * Shows the engine's output in a texture view and records it. The EngineRecorder is created only
 * when the surface becomes available, using the shared context, video size and orientation set
 * beforehand through chainable setters, and it is stopped when the surface is destroyed. Record
 * events from the engine pass through this view to an optional listener, and a scheduled
 * screenshot is taken on the next frame. Every method that uses engine needs the surface to be
 * available first.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dorviria.KeepClass;
import com.dorviria.widget.MTextureView;

import unnamed.ScreenshotSaver;
import unnamed.XEVideoRecorder;

@KeepClass
public class XERecorderView extends MTextureView implements XEVideoRecorder.RecorderListener {
    private static final String TAG = "XERecorderView...";
    private static final int AUDIO_BITRATE = 64000;
    private static final int CHANNEL_COUNT = 2;
    private static final int SAMPLE_RATE = 16000;
    /**
     * 5 * 1024 * 1024 = 5,242,880, passed to configure as the maximum file size.
     */
    private static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    /**
     * Output file path.
     */
    private String outputPath;
    private String sourcePath;
    EngineRecorder engine;
    private Point videoSize;
    private int orientation;


    public XERecorderView(Context context) {
        this(context, null);
    }

    public XERecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);

        // outputPath is what EngineRecorder receives as its library path, and videoSize must
        // already be set because configure and onRecordFrame read it.
        engine = new EngineRecorder(getContext(), sharedContext, outputPath);
        engine.configure(videoSize, orientation, SAMPLE_RATE, CHANNEL_COUNT, AUDIO_BITRATE, MAX_FILE_SIZE);
        engine.setListener(this);
        engine.setSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        engine.stop();
        return super.onSurfaceTextureDestroyed(surface);
    }


    private EGLContext sharedContext;

    public XERecorderView setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public XERecorderView setSharedContext(EGLContext ctx) {
        sharedContext = ctx;
        return this;
    }

    public XERecorderView setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public XERecorderView setVideoSize(int width, int height) {
        videoSize = new Point(width, height);
        return this;
    }


    public void stopWithCallback(final String path, final XEVideoRecorder.SaveCallback callback) {
        // The guard checks the field set by setOutputPath, while the path argument is what is sent
        // to the engine.
        if (TextUtils.isEmpty(outputPath)) {
            throw new IllegalArgumentException("you should specify output file path first");
        }

        engine.stopWithCallback(path, callback );

    }

    public void startRecord(String path) {
        if (TextUtils.isEmpty(outputPath)) {
            throw new IllegalArgumentException("you should specify output file path first");
        }
        // Only hands path to the engine as its output path, after the same guard on the stored
        // field.
        engine.setOutputPath(path);
    }

    public void setPreviewCallback(XEVideoRecorder.PreviewCallback callback) {
        engine.setPreviewCallback(callback);
    }

    public String getRecordPath() {
        return engine.getRecordPath();
    }

    @KeepClass
    public interface RecordResultCallback {
        void onResult(String resultPath);
    }

    private RecordResultCallback encodeCallback;
    private boolean pendingEncode = false;

    /**
     * Calls made before the next frame overwrite each other, so only the latest path and callback
     * are used, and only once.
     */
    public void scheduleEncode(final String sourcePath, RecordResultCallback callback) {
        this.sourcePath = sourcePath;
        encodeCallback = callback;
        pendingEncode = true;
    }

    private XEVideoRecorder.RecorderListener listener;

    public void setRecorderListener(XEVideoRecorder.RecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRecordStart() {
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    @Override
    public void onRecordFrame() {
        if (pendingEncode) {
            // Cleared before the asynchronous save starts, so one schedule gives exactly one
            // capture even if more frames arrive before it finishes.
            pendingEncode = false;
            // Captures at videoSize into sourcePath and reports the saved path to the callback if
            // one is set.
            ScreenshotSaver.saveScreenAsync(sourcePath, videoSize.x, videoSize.y, new ScreenshotSaver.SaveListener() {
                @Override
                public void onSaved(String path) {
                    if (encodeCallback != null) {
                        encodeCallback.onResult(path);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onRecordFrame();
        }
    }

    @Override
    public void onRecordStop() {
        if (listener != null) {
            listener.onRecordStop();
        }
    }
}
