/*
 * Runs a camera preview with per-frame face detection and effects, and records video with audio,
 * around a render thread. Each camera frame is optionally cached, face-detected by EffectManager
 * and queued in two halves: its FrameInfo goes into pendingFrames under lock, and its bytes are
 * pushed to the render thread, which later pulls the matching FrameInfo through frameSource. The
 * render thread calls back through lifecycleListener and messageHandler, so starting, stopping,
 * resizing and releasing run from its callbacks while the public request methods mostly just
 * forward to it. The expected order is: construct, prepare, setPreviewSurface (whose
 * onSurfaceCreated callback runs startPreview), startRecording and requestStopRecording, then
 * requestStopPreview and requestRelease. config is shared and rewritten in place by the size
 * computations.
 */
package com.talvetra.moment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.galravan.mdlog.MDLog;
import com.google.ar.core.Session;
import com.talvetra.moment.mediautils.EffectManager;
import com.talvetra.moment.mediautils.FrameRenderer;
import com.talvetra.moment.mediautils.ImageSaver;
import com.talvetra.moment.mediautils.CameraSource;
import com.talvetra.moment.mediautils.VideoEncoder;
import com.talvetra.moment.mediautils.VideoFilter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import unnamed.Camera2Controller;
import unnamed.CameraConfig;
import unnamed.CameraController;
import unnamed.CameraCallbacks;
import unnamed.CameraParams;
import unnamed.DeviceSupport;
import unnamed.ErrorInfo;
import unnamed.Frame;
import unnamed.FrameInfo;
import unnamed.FrameProcessor;
import unnamed.Listeners;
import unnamed.ArCoreRenderer;
import unnamed.PreviewStats;
import unnamed.RecordResult;
import unnamed.PixelSize;
import unnamed.TaskExecutor;

/**
 * Most public overrides are null-guarded forwards to cameraManager, effectManager or renderThread.
 * They do nothing once stopPreview or release has set those fields to null.
 */
public class CameraPreviewManager extends CameraPreviewBase {
    private static final String TAG = "CameraPreviewManager";
    public static final int MODE_DEFAULT = 1;
    /**
     * Camera and encoder-start failures are reported with these codes negated, as -CAMERA_ERROR
     * and -ENCODER_START_ERROR. RECORD_ERROR is passed as is.
     */
    final int ENCODER_START_ERROR = 302;
    final int CAMERA_ERROR = 303;
    final int RECORD_ERROR = 305;
    /**
     * MODE_PREVIEW and MODE_RECORD double as message codes in messageHandler. Code 1 carries a
     * resize request built by changePreviewSize, and code 2, sent by sendImageUpdate, saves the
     * pending image.
     */
    private final int MODE_PREVIEW = 1;
    private final int MODE_RECORD = 2;
    /**
     * Handed to the render thread together with contextVersion, and only when asyncMode is on and
     * the preview has started.
     */
    private Session arSession = null;
    /**
     * Created on first use in updateStats and then refilled, so the stats listener receives the
     * same instance every time.
     */
    public PreviewStats.Snapshot stats;
    protected VideoFilter videoFilter;
    /**
     * Receives each audio Frame from frameProcessor while recording, before the speed filter or
     * the silencing step touch it.
     */
    private CameraCallbacks.ResultCallback frameCallback;
    /**
     * The encoder's input surface. createEncoder sets it, startRecordingInternal attaches it to
     * the render thread, and stopRecordingInternal releases it.
     */
    protected Surface encoderSurface;
    /**
     * Preview statistics related
     */
    protected int fps = 20, targetFps = 20;
    /**
     * Start of the current fps measuring window; 0 means no window has started yet.
     */
    protected long fpsWindowStart;
    protected int frameCountWindow;
    /**
     * Kept so that startPreview can install a processor that was set before the render surface
     * existed.
     */
    private FrameProcessor effect;
    /**
     * The surface given to startPreview; resizePreview and reconfigureCamera reuse it when
     * resizing the render output.
     */
    private Object surfaceHolder;
    /**
     * previewWidth and previewHeight come from setPreviewInfo and replace the camera size in
     * getSize when asyncMode is on.
     */
    private int previewWidth;
    private int previewHeight;
    private int contextVersion;
    private FrameInfo lastFrame;
    /**
     * Holds the latest bitmap or processed bytes until a code-2 message makes releaseImage save
     * them.
     */
    ImageSaver imageSaver = new ImageSaver();
    /**
     * Every reportError call goes here; setOnErrorListener and setErrorListener both assign it.
     */
    CameraCallbacks.FrameReadyCallback errorListener;
    protected CameraCallbacks.FlagCallback recordingListener;
    protected CameraCallbacks.LifecycleCallback stopListener;
    protected CameraCallbacks.ToggleCallback faceListener;
    protected PreviewStats.StatsListener statsListener;
    protected CameraCallbacks.SizeCallback sizeListener;
    protected CameraCallbacks.PreparedCallback readyListener;
    private CameraCallbacks.BitmapCallback snapshotCallback = new CameraCallbacks.BitmapCallback() {
        @Override
        public void onBitmap(Bitmap bitmap, Exception ex) {
            // Reports failure code -1 only when both an exception and a stateListener exist. The
            // bitmap is handed to imageSaver and a save is posted even when the snapshot failed.
            if (ex != null && stateListener != null && ex != null && stateListener != null) {
                stateListener.onFailure(-1, ex);
            }
            imageSaver.setBitmap(bitmap);
            sendImageUpdate();
        }
    };
    /**
     * The render thread asks this before drawing a frame; a false result drops that frame during
     * slow-speed recording.
     */
    Listeners.ConfigCallback frameFilter = new Listeners.ConfigCallback() {
        @Override
        public boolean shouldRender() {
            return shouldProcessFrame();
        }
    };
    /**
     * The FIFO pairing relies on deliverFrame's addLast. Each pushed frame's FrameInfo is taken
     * back from the head of the queue, so both sides must add and remove one entry per frame.
     */
    Listeners.FrameSource frameSource = new Listeners.FrameSource() {
        @Override
        public Object pollFrame() {
            // Records when the render thread took the frame, so onFrameDone can measure how long
            // the frame took.
            frameWaitMillis = System.currentTimeMillis();
            synchronized (lock) {
                // Returns null when the queue is empty. A null can also be a queued entry itself,
                // when face detection did not run for that frame.
                return pendingFrames.size() > 0 ? pendingFrames.pollFirst() : null;
            }
        }

        @Override
        public void onFrameDone() {
            finishFrame();
            // Set after finishFrame has already passed the old value to updateStats, so each stats
            // update shows the time of the previous frame.
            encodeStartTime = System.currentTimeMillis() - frameWaitMillis;
        }
    };
    /**
     * Routes render-thread events to the private counterparts of the public request methods.
     */
    Listeners.LifecycleListener lifecycleListener = new Listeners.LifecycleListener() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onStartRecording() {
            postStartRecording();
        }

        @Override
        public void onStopRecording() {
            stopRecordingInternal();
        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onStopPreview() {
            stopPreview();
        }

        @Override
        public void onRelease() {
            release();
        }

        @Override
        public void onError(String error, int finished, String info) {
            // Every encoder error is reported as RECORD_ERROR with index 0; the error string and
            // the other arguments are not passed on.
            reportError(null, RECORD_ERROR, 0);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            startPreview(surface);
        }
    };
    /**
     * Runs the messages posted by changePreviewSize (code 1) and sendImageUpdate (code 2).
     */
    Listeners.MessageHandler messageHandler = new Listeners.MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODE_RECORD:
                    // arg1 is passed along, but the image that gets saved is whatever imageSaver
                    // last received.
                    int frameIndex = msg.arg1;
                    releaseImage(frameIndex);
                    break;
                case MODE_PREVIEW:
                    // The array built by changePreviewSize: element 0 is the new PixelSize and
                    // element 1 the optional CancelCallback.
                    Object[] params = (Object[]) msg.obj;
                    if (params != null && params[0] != null) {
                        resizePreview((PixelSize) params[0], (CameraCallbacks.CancelCallback) params[1]);}
                    break;
                default:
                    break;
            }
        }
    };
    private EGLContext eglContext;
    private ArCoreRenderer renderThread;
    private CameraSource cameraManager;
    private EffectManager effectManager;
    private CameraConfig config;
    private CameraParams cameraSettings;
    private boolean previewStarted;
    private boolean isRecording;
    private String outputPath;
    private int frameSize;
    private SurfaceTexture surfaceTexture;
    private float recordSpeed = 1.0f;
    private long recordStartTime = 0;
    private long encodeStartTime;
    private long frameWaitMillis;
    private byte[] frameCopy;
    private boolean useFrameCache = false;
    /**
     * Recording related
     */
    protected VideoEncoder videoEncoder = null;
    private CameraCallbacks.CancelCallback pendingCallback = null;
    protected FrameRenderer frameProcessor = null;
    private CameraCallbacks.FailureCallback stateListener;
    private int outputWidth = 352;
    private int outputHeight = 640;
    private int cameraId;
    private boolean cameraError = false;
    private boolean mirror;
    /**
     * Face detection related
     */
    private int detectInterval = 100;
    private int idleFrameLimit = 100;
    private int idleFrameCount;
    private int frameIndex = 0;
    private boolean readyNotified;
    private boolean sendFrames;
    private long frameCounter = 0L;
    private boolean asyncMode = false;
    final Object lock = new Object();
    protected LinkedList<FrameInfo> pendingFrames = new LinkedList<>();
    protected Boolean needsSizeUpdate = false;

    /**
     * With a null config nothing is created and every field keeps its default value.
     */
    public CameraPreviewManager(CameraConfig config, boolean isMultiThread, Session mSession, EGLContext eglContext) {
        if (config != null) {
            this.asyncMode = isMultiThread;
            arSession = mSession;
            this.eglContext = eglContext;
            setup(config);

            // Issued right after creation; while previewStarted is still false, this class's
            // stopPreview returns at once.
            renderThread.stopPreview();
        }
    }

    /**
     * All callbacks are wired to the render thread before the camera source and effect manager
     * exist. stateListener is still null at this point, so the render thread only gets a failure
     * callback later, through takePicture.
     */
    private void setup(CameraConfig config) {
        renderThread = ArCoreRenderer.create("nv21RenThr", eglContext);
        renderThread.setAsyncMode(this.asyncMode);
        renderThread.setLifecycleListener(lifecycleListener);
        renderThread.setFrameSource(frameSource);
        renderThread.setFrameFilter(frameFilter);
        renderThread.setMessageHandler(messageHandler);
        renderThread.setFailureCallback(stateListener);
        renderThread.setBitmapCallback(snapshotCallback);
        this.config = config;
        cameraManager = new CameraSource(this.config, asyncMode);
        effectManager = new EffectManager(this.config);
        isRecording = false;
        previewStarted = false;
    }

    @Override
    public boolean prepare(int id, CameraParams settings) {
        return openCamera(id, settings);
    }

    /**
     * The error callbacks are registered before prepareCamera so that failures during preparation
     * already reach reportError. The frame listener and the size setup happen only when
     * preparation succeeds.
     */
    private boolean openCamera(int id, CameraParams settings) {
        this.cameraId = id;
        cameraSettings = settings;
        // The Camera2 face-detect error hook is installed only with useCamera2 on API 21 or later.
        // Its error code becomes the index argument of the report.
        if (this.config.useCamera2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cameraManager.setFaceDetectCallback(new Camera2Controller.FaceDetectListener() {
                @Override
                public void onError(int i, String s) {
                    reportError(null, -CAMERA_ERROR, i);
                }
            });
        }
        cameraManager.setErrorCallback(new android.hardware.Camera.ErrorCallback() {
            @Override
            public void onError(int error, android.hardware.Camera camera) {
                reportError(null, -CAMERA_ERROR, error);
                // Once set, onFrame drops every later frame; nothing in this class sets it back to
                // false.
                cameraError = true;
            }
        });
        if (!cameraManager.prepareCamera(id, settings)) {
            MDLog.e(TAG, "Camera prepare failed !!!");
            return false;
        } else {
            cameraManager.setFrameListener(new CameraSource.FrameListener() {
                // The Camera2 path detects faces and delivers the frame. The older path also
                // drives focus from the faces, but only while detectInterval is above 0 and
                // sendFrames is on.
                @Override
                public void onFrame(byte[] frameData) {
                    if (cameraError) {
                        return;
                    }
                    if (frameData == null || renderThread == null) {
                        return;
                    }
                    if (!renderThread.isReady()) {
                        return;
                    }
                    FrameInfo frameInfo = null;
                    if (config.useCamera2) {
                        byte[] frameCache = cacheFrame(frameData);
                        if (effectManager != null && DeviceSupport.isDetectSupported()) {
                            frameInfo = effectManager.detect(frameCache, config, cameraManager.getCamera().getOrientation(), cameraManager.getCamera().isFrontCamera());
                        }
                        deliverFrame(frameCache, frameInfo);
                    } else {
                        byte[] frameCache = cacheFrame(frameData);
                        if (effectManager != null) {
                            if (DeviceSupport.isDetectSupported()) {
                                frameInfo = effectManager.detect(frameCache, config, cameraManager.getCamera().getOrientation(), cameraManager.getCamera().isFrontCamera());
                            }

                            // The detectInterval > 0 check also keeps handleFaceResult's
                            // frameIndex % detectInterval from dividing by zero.
                            if (detectInterval > 0 && sendFrames) {
                                handleFaceResult(frameInfo);
                            }
                        }
                        deliverFrame(frameCache, frameInfo);
                    }
                }

                @Override
                public void onFrameProcessed(byte[] frameData) {
                    try {
                        imageSaver.setData(frameData);
                        sendImageUpdate();
                    } catch (Exception e) {
                        MDLog.printErrStackTrace("media", e);
                    }
                }
            });
            // The render input size comes from the camera size, the target size and the sensor
            // orientation, and is written into config for the render thread.
            PixelSize calculatedInput = com.core.glcore.util.SizeUtils.calcInputSize(new PixelSize(config.cameraWidth, config.cameraHeight), new PixelSize(config.targetWidth, config.targetHeight), cameraManager.getCamera().getOrientation());
            config.renderWidth = calculatedInput.getWidth();
            config.renderHeight = calculatedInput.getHeight();
            config.cameraRotation = cameraManager.getCamera().getOrientation();
            if (effectManager != null) {
                // When displayRotation is 0 the sensor orientation is used; otherwise 270 -
                // displayRotation, so a display rotation of 90 gives 180.
                effectManager.setInputInfo(
                        config.cameraWidth,
                        config.cameraHeight,
                        config.displayRotation == 0 ? cameraManager.getCamera().getOrientation() : 270 - config.displayRotation,
                        cameraManager.getCamera().getOrientation(),
                        cameraManager.getCamera().isFrontCamera(),
                        ImageFormat.NV21);
            }
            // The default output video size; computeRecordSize may overwrite it when recording
            // starts.
            outputWidth = config.videoWidth;
            outputHeight = config.videoHeight;
        }
        return true;
    }

    /**
     * The code-2 message reaches messageHandler as MODE_RECORD, which calls releaseImage and so
     * imageSaver.save.
     */
    private void sendImageUpdate() {
        Message msg = new Message();
        msg.what = 2;
        renderThread.sendMessage(msg);
    }

    /**
     * Refocuses on the first face every detectInterval frames and resets the focus
     * after idleFrameLimit frames without a face.
     */
    private void handleFaceResult(FrameInfo frame) {
        // Trace with detectInterval 100: the first face frame has frameIndex 0, so focus is set
        // and frameIndex becomes 1. Focus is set again when frameIndex reaches 100, which resets
        // it to 0 and then 1, so it happens once per 100 face frames. Frames without a face leave
        // frameIndex alone.
        if (frame == null) {
            return;
        }
        if (faceListener != null) {
            boolean hasFace = frame.getFaceCount() != 0;
            faceListener.onChanged(hasFace);
        }
        if (frame.getFaceCount() > 0) {
            if (frameIndex % detectInterval == 0) {
                frameIndex = 0;
                if (frame.height > 0 && frame.width > 0) {
                    // The face rect is read as x, y, width, height and turned into left, top,
                    // right and bottom, with a weight of 1.0.
                    float[] point = frame.getFace(0).getRect();
                    if (cameraManager != null) {
                        cameraManager.setFocusArea(frame.width, frame.height, point[0], point[1], point[0] + point[2], point[1] + point[3], 1.0f);
                    }
                }
            }
            frameIndex++;
            idleFrameCount = 0;
        } else {
            idleFrameCount++;
            // The equality test fires once per run of idleFrameLimit faceless frames, every 100 by
            // default, and the counter then restarts. The focus reset happens only on the front
            // camera.
            if (idleFrameCount == idleFrameLimit) {
                idleFrameCount = 0;
                if (isMirrored() && cameraManager != null) {
                    cameraManager.resetFocus();
                }
            }
        }
    }

    /**
     * Drops part of the frames while recording at a slow speed.
     */
    private boolean shouldProcessFrame() {
        // frameCounter advances whenever an encoder exists, even outside recording. Below speed
        // 0.5, frames with an even counter are dropped, keeping half. From 0.5 up to 0.8, every
        // fourth is dropped, keeping three quarters. At 0.8 and above, all frames are kept. At
        // speed 0.3, frames 1, 3 and 5 are drawn.
        if (videoEncoder != null) {
            ++frameCounter;
            if (isRecording) {
                if (recordSpeed < 0.5f) {
                    if (frameCounter % 2 == 0) {
                        return false;
                    }
                } else if (recordSpeed < 0.8f) {
                    if (frameCounter % 4 == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs after each rendered frame. It updates stats, fires onPrepared once per preview
     * (stopPreview clears readyNotified), asks for the next render in async mode, and completes a
     * pending resize callback exactly once.
     */
    private void finishFrame() {
        updateStats(encodeStartTime, encodeStartTime);
        if (null != renderThread) {
            if (!readyNotified) {
                readyNotified = true;
                if (readyListener != null) {
                    readyListener.onPrepared();
                }
            }
            if (asyncMode) {
                renderThread.requestRender();
            }
            if (pendingCallback != null) {
                pendingCallback.onDone();
                pendingCallback = null;
            }
        }
    }

    /**
     * Saves whatever snapshotCallback or onFrameProcessed last gave to imageSaver.
     */
    private void releaseImage(int index) {
        imageSaver.save();
    }

    /**
     * Restarts the camera at the new preview size, then recomputes the render sizes and pushes
     * them to the render thread. The size listener receives the output video size, not the preview
     * size. The preview then restarts on the same SurfaceTexture.
     */
    private void resizePreview(PixelSize targetResolution, CameraCallbacks.CancelCallback subCallback) {
        int targetWidth = targetResolution.getWidth();
        int targetHeight = targetResolution.getHeight();
        MDLog.d("media", "targetWidth = " + targetWidth + " targetHeight = " + targetHeight);
        long start = System.currentTimeMillis();
        config.cameraWidth = targetWidth;
        config.cameraHeight = targetHeight;
        cameraSettings.setPreviewSize(targetResolution);
        cameraManager.startCamera(cameraId, cameraSettings);
        MDLog.d("media", "Reset camera cost time " + (System.currentTimeMillis() - start) + " ms");
        start = System.currentTimeMillis();
        getSize();
        renderThread.setSurfaceSize(surfaceHolder, new PixelSize(config.targetWidth, config.targetHeight));
        renderThread.setInputSize(new PixelSize(config.cameraWidth, config.cameraHeight));
        if (sizeListener != null) {
            sizeListener.onSizeChanged(outputWidth, outputHeight);
        }
        // frameSize counts Y-plane pixels; deliverFrame requires an NV21 buffer of 1.5 times that
        // size.
        frameSize = config.cameraWidth * config.cameraHeight;
        if (effectManager != null) {
            effectManager.setInputInfo(config.cameraWidth, config.cameraHeight,
                    config.displayRotation == 0 ? cameraManager.getCamera().getOrientation() : 270 - config.displayRotation,
                    cameraManager.getCamera().getOrientation(), cameraManager.getCamera().isFrontCamera(),
                    ImageFormat.NV21);
        }
        // On failure this returns before subCallback is stored, so that callback is never called.
        if (!cameraManager.startPreview(surfaceTexture)) {
            reportError(null, -CAMERA_ERROR, 0);
            return;
        }
        MDLog.d("media", "StartPreview  camera cost " + (System.currentTimeMillis() - start) + " ms");
        if (renderThread != null) {
            // Clears the queued FrameInfos so that entries from old-size frames do not pair with
            // frames at the new size.
            synchronized (lock) {
                pendingFrames.clear();
            }
        }
        // finishFrame calls this once the next frame has been rendered.
        pendingCallback = subCallback;
    }

    /**
     * Has side effects: it writes renderWidth and renderHeight into config, and in async mode it
     * also overwrites the camera and target sizes.
     */
    @Override
    public PixelSize getSize() {
        // In async mode the camera and target sizes are both forced to the size from
        // setPreviewInfo, and the render size is computed with rotation 0.
        if (asyncMode) {
            config.cameraWidth = previewWidth;
            config.cameraHeight = previewHeight;
            config.targetWidth = previewWidth;
            config.targetHeight = previewHeight;
            PixelSize size0 = new PixelSize(config.cameraWidth, config.cameraHeight);
            PixelSize sizeCal = com.core.glcore.util.SizeUtils.calcRenderSize(size0, 0, new PixelSize(config.targetWidth, config.targetHeight));
            config.renderWidth = sizeCal.getWidth();
            config.renderHeight = sizeCal.getHeight();
            return sizeCal;
        }
        // Otherwise the camera size is scaled against the target size using the sensor
        // orientation.
        PixelSize sizeCal = com.core.glcore.util.SizeUtils.calcScaledSize(new PixelSize(config.cameraWidth, config.cameraHeight), cameraManager.getCamera().getOrientation(), new PixelSize(config.targetWidth, config.targetHeight), false);
        config.renderWidth = sizeCal.getWidth();
        config.renderHeight = sizeCal.getHeight();
        return sizeCal;
    }

    /**
     * Hands the preview surface to the render thread, which then starts the preview.
     */
    @Override
    public synchronized void setPreviewSurface(Object surface) {
        renderThread.setSurface(surface);
    }

    /**
     * The steps run in order: attach the surface, set its size, prepare, set the input size,
     * rotation and facing, then take the SurfaceTexture the camera will fill. A second call
     * returns early once previewStarted is true.
     */
    private void startPreview(Object surface) {
        if (renderThread == null || surface == null) {
            return;
        }
        if (previewStarted) {
            return;
        }
        if (cameraManager == null) {
            return;
        }
        if (previewStarted) {
            return;
        }
        surfaceHolder = surface;
        getSize();
        renderThread.attachSurface(surfaceHolder);
        renderThread.setSurfaceSize(surface, new PixelSize(config.targetWidth, config.targetHeight));
        renderThread.prepare();
        renderThread.setInputSize(new PixelSize(config.cameraWidth, config.cameraHeight));
        renderThread.setRotation(cameraManager.getCamera().getOrientation());
        renderThread.setFrontCamera(cameraManager.getCamera().isFrontCamera());
        if (effect != null) {
            renderThread.setFrameProcessor(effect);
        }
        boolean result = false;
        // Kept so that resizePreview and reconfigureCamera can restart the camera on the same
        // texture.
        surfaceTexture = renderThread.getSurfaceTexture();
        frameSize = config.cameraWidth * config.cameraHeight;
        try {
            // Any exception here is swallowed and handled as a failed start, which is reported as
            // -CAMERA_ERROR.
            result = cameraManager.getCamera().startPreview(surfaceTexture);
        } catch (Exception e) {
        }
        if (!result) {
            reportError(null, -CAMERA_ERROR, 0);
        } else {
            // The audio source is started only when audio is enabled; startRecordingInternal
            // checks for it later.
            if (!cameraSettings.isAudioDisabled()) {
                initFrameProcessor();
            }
            previewStarted = true;
            if (asyncMode) {
                renderThread.setArSession(arSession, contextVersion);
                renderThread.requestRender();
            }
        }
    }

    /**
     * Sets up a FrameRenderer from the config's audio sample rate, 16, channel count and audio
     * format. Its frames reach the encoder only after createEncoder installs a listener.
     */
    private void initFrameProcessor() {
        int width = config.audioSampleRate;
        int height = config.audioChannels;
        int orientation = config.audioFormat;
        frameProcessor = new FrameRenderer();
        frameProcessor.init(width, 16, height, orientation);
        frameProcessor.start();
    }

    @Override
    public synchronized void requestStopPreview() {
        if (renderThread != null) {
            renderThread.stopPreview();
        }
    }

    /**
     * Releases effectManager, which only setup creates. After a stop, face detection and all
     * effect setters do nothing.
     */
    private void stopPreview() {
        if (!previewStarted) {
            return;
        }
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        if (frameProcessor != null) {
            frameProcessor.stop();
            frameProcessor.release();
            frameProcessor = null;
        }

        if (effectManager != null) {
            effectManager.release();
            effectManager = null;
        }
        previewStarted = false;
        readyNotified = false;
    }

    @Override
    public synchronized void requestRelease() {
        if (renderThread != null) {
            renderThread.release();
        }
    }

    /**
     * Stopping the preview goes through the render thread, but recording is stopped synchronously
     * here. setPreviewSurface, getCameraRotation and takePicture dereference their fields without
     * a null check, so they must not be called after release.
     */
    private void release() {
        if (previewStarted) {
            requestStopPreview();
        }
        if (isRecording) {
            stopRecording(true);
        }
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
        if (frameProcessor != null) {
            frameProcessor.stop();
            frameProcessor.release();
            frameProcessor = null;
        }

        if (effectManager != null) {
            effectManager.release();
            effectManager = null;
        }
        if (recordingListener != null) {
            recordingListener = null;
        }
        if (faceListener != null) {
            faceListener = null;
        }
        if (statsListener != null) {
            statsListener = null;
        }
        if (sizeListener != null) {
            sizeListener = null;
        }
        if (readyListener != null) {
            readyListener = null;
        }
        if (pendingCallback != null) {
            pendingCallback = null;
        }
        if (frameSource != null) {
            frameSource = null;
        }
        if (lifecycleListener != null) {
            lifecycleListener = null;
        }
        if (messageHandler != null) {
            messageHandler = null;
        }
        if (frameFilter != null) {
            frameFilter = null;
        }
        if (null != renderThread) {
            renderThread = null;
        }
        // Clears GL resources through a static call, so this acts outside this instance as well.
        imageSaver.release();
        previewStarted = false;
        cameraSettings = null;
        cameraId = 0;
        com.core.glcore.util.GlResources.clear();
    }

    /**
     * A null listener starts the recording synchronously on the caller's thread. Otherwise the
     * listener is stored and the render thread is asked to start, and its onStartRecording
     * callback posts startRecordingInternal to TaskExecutor. recordingListener receives the
     * result.
     */
    @Override
    public synchronized void startRecording(CameraCallbacks.FlagCallback listener) {
        if (listener == null) {
            MDLog.d("media", "Calling startRecording with sync ");
            startRecordingInternal();
        } else {
            MDLog.d("media", "Calling startRecording with async ");
            recordingListener = listener;
            if (renderThread != null) {
                renderThread.startRecording();
            }
        }
    }

    /**
     * computeRecordSize runs first so the encoder gets the final output size.
     */
    private void startRecordingInternal() {
        if (isRecording) {
            return;
        }
        MDLog.d("media", "Begining to  create media encoder !");
        computeRecordSize();
        if (null != frameProcessor) {
            // An audio source that is not running is restarted and this attempt fails with
            // -ENCODER_START_ERROR, so a later call can succeed.
            if (!frameProcessor.isRunning()) {
                frameProcessor.stop();
                frameProcessor.start();
                reportError(null, -ENCODER_START_ERROR, 0);
                return;
            }
        } else {
            // Without an audio source, recording only continues when audio is disabled.
            if (!cameraSettings.isAudioDisabled()) {
                reportError(null, -ENCODER_START_ERROR, 0);
                return;
            }
        }
        try {
            createEncoder();
        } catch (Exception e) {
            // Exceptions from createEncoder are reported with code 3 and index 0.
            reportError(null, 3, 0);
            if (recordingListener != null) {
                recordingListener.onResult(false);
            }
            return;
        }
        if (effectManager != null) {
            effectManager.startRecording();
        }
        // createEncoder's own failure path returns without throwing and leaves encoderSurface
        // unset, so this null check is what skips attaching a surface.
        if (null != encoderSurface) {
            renderThread.addEncoderSurface(encoderSurface);
            renderThread.setEncoderSurface(encoderSurface);
            renderThread.setSurfaceSize(encoderSurface, new PixelSize(outputWidth, outputHeight));
        }
        MDLog.d("media", "Create media encoder is done !");
    }

    /**
     * Moves startRecordingInternal off the render thread's callback onto TaskExecutor.
     */
    private void postStartRecording() {
        TaskExecutor.execute(2, new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                startRecordingInternal();
            }
        });
    }

    /**
     * Detaches the audio listener first so no new frames arrive. It then releases the filter and
     * encoder under the lock, which the audio callback also takes, so a write already running
     * finishes before release. The surface goes last, and mirror is cleared for the next
     * recording.
     */
    private void stopRecordingInternal() {
        if (stopListener != null) {
            stopListener.onStopping();
        }
        if (effectManager != null) {
            effectManager.stopRecording();
        }
        if (frameProcessor != null) {
            frameProcessor.setFrameListener(null);
        }
        synchronized (lock) {
            if (videoFilter != null) {
                videoFilter.release();
                videoFilter = null;
            }
            if (videoEncoder != null) {
                videoEncoder.release();
                videoEncoder = null;
            }
        }
        if (encoderSurface != null) {
            encoderSurface.release();
            encoderSurface = null;
        }
        if (stopListener != null) {
            stopListener.onStopped();
        }
        isRecording = false;
        mirror = false;
        MDLog.d("media", "Handle stop recording finished !");
    }

    /**
     * On success, isRecording and recordStartTime are set and recordingListener receives true. On
     * start failure the encoder and filter are released, false is reported, and isRecording stays
     * false.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void createEncoder() {
        int surfaceWidth = outputWidth;
        int surfaceHeight = outputHeight;
        int videoBitrate = config.videoFrameRate;
        int videoGop = config.videoBitrate;
        int previewOrientation = config.displayRotation;
        float soundSpeed = config.speed;
        int inputWidth = config.audioSampleRate;
        int inputHeight = config.audioChannels;
        int inputFormat = config.audioBitrate;
        int inputOrientation = config.audioFormat;
        int encoderFps = 30;
        // frameRateMode 0 uses config.videoFrameRate, or 30 when that is 0. Any other mode uses
        // the measured fps with a floor of 10, so 7 becomes 10 and 24 stays 24.
        if (config.frameRateMode == 0) {
            encoderFps = videoBitrate == 0 ? 30 : videoBitrate;
        } else {
            encoderFps = fps >= 10 ? fps : 10;
        }
        videoEncoder = new VideoEncoder();
        videoEncoder.setOutputPath(outputPath);
        videoEncoder.setSpeed(soundSpeed);
        // recordSpeed drives frame dropping in shouldProcessFrame and the audio filter, and is
        // copied into the RecordResult.
        recordSpeed = soundSpeed;
        videoFilter = new VideoFilter();
        videoFilter.init(inputWidth, 16, inputHeight);
        videoFilter.start();
        // The fourth argument is config.videoBitrate, held in the local named videoGop.
        videoEncoder.setVideoParams(surfaceWidth, surfaceHeight, encoderFps, videoGop, 1, previewOrientation, VideoEncoder.DEFAULT_CODEC);
        if (!cameraSettings.isAudioDisabled()) {
            videoEncoder.setAudioParams(inputWidth, 16, inputHeight, inputFormat, inputOrientation);
        }
        if (!videoEncoder.start()) {
            MDLog.e(TAG, "Start encoding error !");
            videoEncoder.release();
            videoEncoder = null;
            videoFilter.release();
            videoFilter = null;
            if (recordingListener != null) {
                recordingListener.onResult(false);
            }
            return;
        }
        encoderSurface = videoEncoder.getInputSurface();
        if (frameProcessor != null) {
            frameProcessor.setFrameListener(new FrameRenderer.FrameListener() {
                @Override
                public void onFrame(Frame frame) {
                    if (frameCallback != null) {
                        frameCallback.onResult(frame);
                    }
                    // Shares the lock with stopRecordingInternal so the encoder and filter are not
                    // released during a write.
                    synchronized (lock) {
                    if (null != videoEncoder) {
                        if (null != videoFilter) {
                            frame = videoFilter.process(frame, recordSpeed);
                        }
                        if (null != frame) {
                            if (mirror) {
                                // ByteBuffer.allocate returns a zero-filled buffer, so with mirror
                                // set each audio frame is written as silence of the same size.
                                frame.setData(ByteBuffer.allocate(frame.getBufferInfo().size));
                            }
                        }
                        if (frame != null) {
                            videoEncoder.writeAudio(frame);
                        }
                    }
                    }
                }
            });
        }
        if (recordingListener != null) {
            recordingListener.onResult(true);
        }
        isRecording = true;
        recordStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns null when not recording. The encoder surface is removed from the render thread
     * before the stop. In the async case the result is built at once, while isRecording stays true
     * until the render thread runs onStopRecording. Duration is uptime milliseconds since
     * createEncoder succeeded.
     */
    private RecordResult stopRecording(boolean sync) {
        MDLog.d("media", " Calling stoprecording withsync value=[" + sync + "]");
        if (!isRecording) {
            return null;
        }
        // Notify render thread
        synchronized (lock) {
            if (null != renderThread) {
                renderThread.removeEncoderSurface(encoderSurface);
                if (sync) {
                    stopRecordingInternal();
                } else {
                    renderThread.stopRecording();
                }
            }
        }
        MDLog.d("media", "Stop recording , path is " + outputPath);
        RecordResult result = new RecordResult();
        result.setPath(outputPath);
        result.setSpeed(recordSpeed);
        result.setDuration(SystemClock.uptimeMillis() - recordStartTime);
        return result;
    }

    @Override
    public synchronized RecordResult requestStopRecording(CameraCallbacks.LifecycleCallback listener) {
        stopListener = listener;
        return stopRecording(listener == null);
    }

    /**
     * Every call in this class passes a null ErrorInfo; state carries the code and index the
     * detail.
     */
    private void reportError(ErrorInfo errorInfo, int state, int index) {
        if (errorListener != null) {
            errorListener.onError(errorInfo, state, index);
        }
    }

    /**
     * Returns a cached copy of the first frame while the cache flag is set.
     */
    byte[] cacheFrame(byte[] frameData) {
        // While the flag is on, the first frame is copied and the same copy is returned for every
        // later frame. Turning the flag off drops the copy, so the next frame passes through
        // unchanged.
        if (useFrameCache) {
            if (frameCopy == null) {
                frameCopy = Arrays.copyOf(frameData, frameData.length);
            }
            return frameCopy;
        }
        if (frameCopy != null) {
            frameCopy = null;
        }
        return frameData;
    }

    /**
     * Frames whose NV21 size does not match the current frameSize are dropped. The FrameInfo,
     * which may be null, is queued and the bytes are pushed under one lock so the render thread
     * pairs them in the same order.
     */
    private void deliverFrame(byte[] frameData, FrameInfo frame) {
        // For 1280x720, frameSize is 921600, so at least 1382400 bytes are needed.
        if (frameData == null || frameData.length < (frameSize * 3 >> 1) || renderThread == null) {
            return;
        }
        synchronized (lock) {
            // Set by reconfigureCamera, so the first frame after a reconfigure refreshes the
            // rotation and facing on the render thread.
            if (needsSizeUpdate) {
                renderThread.setRotation(cameraManager.getCamera().getOrientation());
                renderThread.setFrontCamera(cameraManager.getCamera().isFrontCamera());
                needsSizeUpdate = false;
            }
            pendingFrames.addLast(frame);
            renderThread.pushFrame(frameData, frameSize);
        }
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }


    @Override
    public boolean isMirrored() {
        if (null != cameraManager && null != cameraManager.getCamera()) {
            return cameraManager.getCamera().isFrontCamera();
        }
        return false;
    }

    @Override
    public synchronized void setFrameProcessor(FrameProcessor processor) {
        effect = processor;
        if (renderThread != null) {
            renderThread.setFrameProcessor(processor);
        }
    }

    @Override
    public synchronized void switchFrameProcessor(FrameProcessor processor) {
        if (renderThread != null) {
            renderThread.switchFrameProcessor(processor);
        }
    }

    @Override
    public void takePicture(String path, boolean lastFrame, int position, int size, int fps, int format) {
        imageSaver.setPath(path);
        imageSaver.setLastFrame(lastFrame);
        imageSaver.setFailureCallback(stateListener);
        if (lastFrame) {
            if (null != cameraManager && null != cameraManager.getCamera()) {
                cameraManager.getCamera().takePicture(path);
            }
            renderThread.setBitmapCallback(snapshotCallback);
        } else {
            renderThread.setBitmapCallback((CameraCallbacks.BitmapCallback) null);
            renderThread.setFailureCallback(stateListener);
        }
        if (null != renderThread && null != config) {
            renderThread.takeSnapshot(path, config.displayRotation, position, size, fps, format);
        }
    }

    /**
     * The same as takePicture without the camera shot.
     */
    public void takeSnapshot(String path, int position, int size, int fps, int format) {
        takePicture(path, false, position, size, fps, format);
    }

    @Override
    public int getCameraRotation() {
        // Returns 90 when no camera is open.
        return cameraManager.getCamera() == null ? 90 : cameraManager.getCamera().getOrientation();
    }

    @Override
    public int getPreviewRotation() {
        // Example: displayRotation 180 gives 90; displayRotation 0 falls back to the sensor
        // orientation.
        if (config == null || config.displayRotation == 0) {
            return getCameraRotation();
        }
        return 270 - config.displayRotation;
    }

    @Override
    public int getTargetFps() {
        return targetFps;
    }

    @Override
    public int getFps() {
        return fps;
    }

    @Override
    public boolean isFlashSupported() {
        if (cameraManager != null && cameraManager.getCamera() != null) {
            return cameraManager.getCamera().isFlashSupported();
        }
        return false;
    }

    @Override
    public boolean isAutoFocusSupported() {
        if (cameraManager != null && cameraManager.getCamera() != null) {
            return cameraManager.getCamera().isAutoFocusSupported();
        }
        return false;
    }

    @Override
    public void setFlashMode(String flash) {
        if (null != cameraManager && null != cameraManager.getCamera()) {
            if ("on".equals(flash)) {
                cameraManager.getCamera().setFlashMode("torch");
            } else {
                cameraManager.getCamera().setFlashMode(flash);
            }
        }
    }

    @Override
    public void focusAt(Rect rect, android.hardware.Camera.AutoFocusCallback focusCallback) {
        if (cameraManager != null) {
            cameraManager.focusAt(rect, focusCallback);
        }
    }

    @Override
    public void setMeteringPoint(double x, double y, int width, int height) {
        if (cameraManager != null) {
            cameraManager.setMeteringPoint(x, y, width, height);
        }
    }

    @Override
    public boolean updateCamera(int id, CameraParams settings) {
        return reconfigureCamera(id, settings);
    }

    /**
     * Runs the same size refresh as resizePreview, but synchronously and through
     * updateCameraParams, and it keeps the queued FrameInfos. Any exception is reported as
     * -CAMERA_ERROR and returns false. needsSizeUpdate is set only on success.
     */
    private boolean reconfigureCamera(int id, CameraParams settings) {
        boolean result;
        try {
            cameraManager.updateCameraParams(id, settings);
            getSize();
            renderThread.setSurfaceSize(surfaceHolder, new PixelSize(config.targetWidth, config.targetHeight));
            renderThread.setInputSize(new PixelSize(config.cameraWidth, config.cameraHeight));
            if (sizeListener != null) {
                sizeListener.onSizeChanged(outputWidth, outputHeight);
            }
            frameSize = config.cameraWidth * config.cameraHeight;
            result = cameraManager.startPreview(surfaceTexture);
            if (!result) {
                reportError(null, -CAMERA_ERROR, 0);
                return false;
            }
            if (effectManager != null) {
                effectManager.setInputInfo(config.cameraWidth, config.cameraHeight,
                        config.displayRotation == 0 ? cameraManager.getCamera().getOrientation() : 270 - config.displayRotation,
                        cameraManager.getCamera().getOrientation(), cameraManager.getCamera().isFrontCamera(),
                        ImageFormat.NV21);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(null, -CAMERA_ERROR, 0);
            return false;
        }
        needsSizeUpdate = true;
        return true;
    }

    @Override
    public boolean switchCamera(int id, CameraParams settings) {
        boolean result;
        if (null == cameraManager) {
            return false;
        }
        cameraId = id;
        cameraSettings = settings;
        result = cameraManager.startCamera(id, settings);
        cameraManager.resetFocus();
        if (!result) {
            reportError(null, -CAMERA_ERROR, 0);
            return false;
        }
        return true;
    }

    /**
     * The window closes once more than 1000 ms have passed, and fps becomes the number of frames
     * counted in it; 25 frames in 1020 ms give fps 25. Stats are sent only while the listener,
     * effect manager and camera source all exist.
     */
    protected void updateStats(long encodeTimer, long frameProcessTimer) {
        if (fpsWindowStart == 0L) {
            fpsWindowStart = System.currentTimeMillis();
        }
        frameCountWindow++;
        if (System.currentTimeMillis() - fpsWindowStart > 1000) {
            fps = frameCountWindow;
            frameCountWindow = 0;
            fpsWindowStart = System.currentTimeMillis();
        }
        if (statsListener != null && effectManager != null && cameraManager != null) {
            if (stats == null) {
                stats = new PreviewStats.Snapshot();
            }
            stats.targetFps = targetFps;
            stats.fps = fps;
            stats.renderTime = encodeTimer;
            stats.frameTime = frameProcessTimer;
            stats.videoWidth = outputWidth;
            stats.videoHeight = outputHeight;
            stats.previewWidth = config.cameraWidth;
            stats.previewHeight = config.cameraHeight;
            stats.effectStatus = effectManager.getEffectStatus();
            stats.rotation = config.displayRotation == 0 ? cameraManager.getCamera().getOrientation() : 270 - config.displayRotation;
            statsListener.onStats(stats);
        }
    }

    @Override
    public void setContext(Context context) {
        if (null != cameraManager) {
            cameraManager.setCameraContext(context);
        }
    }

    @Override
    public void setPreviewInfo(int width, int height, int contextVersion) {
        previewWidth = width;
        previewHeight = height;
        this.contextVersion = contextVersion;
    }

    @Override
    public boolean updateEffect(boolean add, String path, String imcomes, String imsrcs) {
        if (effectManager != null) {
            return effectManager.updateEffect(add, path, imcomes, imsrcs);
        }
        return false;
    }

    @Override
    public void setEffectEnabled(boolean open) {
        if (null != effectManager) {
            effectManager.setEffectEnabled(open);
        }
    }

    @Override
    public void setEffectCallback(CameraCallbacks.EffectCallback listener) {
        if (null != effectManager) {
            effectManager.setEffectCallback(listener);
        }
    }

    @Override
    public void setFilterEnabled(boolean open) {
        if (null != effectManager) {
            effectManager.setFilterEnabled(open);
        }
    }

    @Override
    public void addStateListener(CameraCallbacks.StateCallback listener) {
        if (null != effectManager) {
            effectManager.addStateListener(listener);
        }
    }

    @Override
    public void setCompleteListener(CameraCallbacks.CompleteCallback listener) {
        if (null != effectManager) {
            effectManager.setCompleteListener(listener);
        }
    }

    @Override
    public void removeStateListener(CameraCallbacks.StateCallback listener) {
        if (null != effectManager) {
            effectManager.removeStateListener(listener);
        }
    }

    @Override
    public void setEffectParam(String key, String value, int count) {
        // Calls with a null key or value are ignored.
        if (key == null || value == null || effectManager == null) {
            return;
        }
        effectManager.setEffectParam(key, value, count);
    }

    @Override
    public void addEffect(String name) {
        if (null != effectManager) {
            effectManager.addEffect(name);
        }
    }

    @Override
    public void removeEffect(String name) {
        if (null != effectManager) {
            effectManager.removeEffect(name);
        }
    }

    @Override
    public void setFilters(List<String> filters) {
        if (null != effectManager) {
            effectManager.setFilters(filters);
        }
    }

    @Override
    public void setMakeupEnabled(boolean open) {
        if (null != effectManager) {
            effectManager.setMakeupEnabled(open);
        }
    }

    @Override
    public void setStartListener(CameraCallbacks.StartCallback listener) {
        if (null != effectManager) {
            effectManager.setStartListener(listener);
        }
    }

    @Override
    public void setDataListener(CameraCallbacks.DataCallback listener) {
        if (null != effectManager) {
            effectManager.setDataListener(listener);
        }
    }

    @Override
    public void setPreviewStartListener(CameraController.PreviewStartListener previewStartListener) {
        if (null != cameraManager) {
            cameraManager.setPreviewStartListener(previewStartListener);
        }
    }


    @Override
    public void setBeautyEnabled(boolean open) {
        if (null != effectManager) {
            effectManager.setBeautyEnabled(open);
        }
    }

    @Override
    public void setBodyEnabled(boolean isOpen) {
        if (null != effectManager) {
            effectManager.setBodyEnabled(isOpen);
        }

    }

    @Override
    public void setSmoothLevel(float intensity) {
        if (null != effectManager) {
            effectManager.setSmoothLevel(intensity);
        }
    }

    @Override
    public void setWhitenLevel(float intensity) {
        if (null != effectManager) {
            effectManager.setWhitenLevel(intensity);
        }
    }

    @Override
    public void setThinFaceLevel(float intensity) {
        if (null != effectManager) {
            effectManager.setThinFaceLevel(intensity);
        }
    }

    @Override
    public void setBigEyeLevel(float intensity) {
        if (null != effectManager) {
            effectManager.setBigEyeLevel(intensity);
        }
    }

    @Override
    public void setFilterIndex(int index) {
        if (null != effectManager) {
            effectManager.setFilterIndex(index);
        }
    }

    @Override
    public void setFilterIntensity(float index) {
        if (null != effectManager) {
            effectManager.setFilterIntensity(index);
        }
    }

    @Override
    public void setFaceDetectEnabled(boolean enable) {
        if (null != effectManager) {
            effectManager.setFaceDetectEnabled(enable);
        }
    }

    @Override
    public void setDetectInterval(int interval) {
        if (interval < 0) {
            return;
        }
        detectInterval = interval;
    }

    @Override
    public void setSpeed(float speed) {
        if (null != config) {
            config.speed = speed;
        }
    }

    @Override
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void setSendFrames(boolean send) {
        sendFrames = send;
    }

    public void setOnErrorListener(CameraCallbacks.FrameReadyCallback listener) {
        errorListener = listener;
    }

    @Override
    public void setFrameCallback(CameraCallbacks.ResultCallback listener) {
        frameCallback = listener;
    }

    @Override
    public void setRecordingListener(CameraCallbacks.FlagCallback listener) {
        recordingListener = listener;
    }

    @Override
    public void setStopListener(CameraCallbacks.LifecycleCallback listener) {
        stopListener = listener;
    }

    @Override
    public void setErrorListener(CameraCallbacks.FrameReadyCallback listener) {
        errorListener = listener;
    }

    @Override
    public void setFaceListener(CameraCallbacks.ToggleCallback listener) {
        faceListener = listener;
    }

    @Override
    public void setStateListener(CameraCallbacks.FailureCallback listener) {
        stateListener = listener;
    }

    @Override
    public void setStatsListener(PreviewStats.StatsListener listener) {
        statsListener = listener;
    }

    @Override
    public void setSizeListener(CameraCallbacks.SizeCallback listener) {
        sizeListener = listener;
    }

    @Override
    public void setReadyListener(CameraCallbacks.PreparedCallback listener) {
        readyListener = listener;
    }

    @Override
    public boolean isExposureSupported() {
        if (null != cameraManager && null != cameraManager.getCamera()) {
            return cameraManager.getCamera().isExposureSupported();
        }
        return false;
    }

    @Override
    public void setExposure(int lensOrientation) {
        if (null != cameraManager && null != cameraManager.getCamera()) {
            cameraManager.getCamera().setExposure(lensOrientation);
        }
    }

    @Override
    public int getMaxExposure() {
        if (null != cameraManager && null != cameraManager.getCamera()) {
            return cameraManager.getCamera().getMaxExposure();
        }
        return 0;
    }

    @Override
    public int getMinExposure() {
        if (null != cameraManager && null != cameraManager.getCamera()) {
            return cameraManager.getCamera().getMinExposure();
        }
        return 0;
    }

    @Override
    public void changePreviewSize(int width, int height, CameraCallbacks.CancelCallback listener) {
        if (renderThread != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = new Object[]{new PixelSize(width, height), listener};
            renderThread.sendMessage(msg);
        }
    }

    private void computeRecordSize() {
        // Mode 0 gives a square of width by width, and mode 2 uses the config's video size. Mode 1
        // gives width * 4 / 3, rounded down to a multiple of 16 when that is not a multiple of 4:
        // width 480 keeps 640, while width 500 gives 666, then 656. Any other mode keeps the size
        // openCamera set.
        int mode = cameraSettings.getAspectMode();
        if (mode == 0) {//Crop
            outputWidth = config.videoWidth;
            outputHeight = outputWidth;
        } else if (mode == 1) {
            int defaultHeight = (config.videoWidth * 4 / 3);
            if (defaultHeight % 4 != 0) {
                defaultHeight = (defaultHeight >> 4) << 4;
            }
            outputWidth = config.videoWidth;
            outputHeight = defaultHeight;
        } else if (mode == 2) {
            outputWidth = config.videoWidth;
            outputHeight = config.videoHeight;
        }
    }

}
