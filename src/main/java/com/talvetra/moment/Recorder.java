package com.talvetra.moment;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.SurfaceHolder;

import com.dorviria.mcamera.mask.FaceDetectSingleLineGroup;
import com.dorviria.pipline.PipelineSignal;
import com.dorviria.piplinemomoext.PipelineFactory;
import com.galravan.mdlog.MDLog;
import com.talvetra.baseutil.SavedFrames;
import com.talvetra.moment.mediautils.CameraSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.CameraCallbacks;
import unnamed.CameraController;
import unnamed.CameraParams;
import unnamed.EncodedPacket;
import unnamed.Frame;
import unnamed.FrameListener;
import unnamed.MuxerRecorder;
import unnamed.RecordConfig;
import unnamed.RecorderCallbacks;

/**
 * The camera recorder of the shooting page: the camera (CameraSource) previews and takes photos;
 * a recording encodes the NV21 preview frames with an AVC MediaCodec (byte-buffer input) and the
 * microphone's PCM (the shared audio pipe of PipelineFactory) with an AAC MediaCodec, and
 * MuxerRecorder writes both tracks to the output path, which joins getPathList once the file is
 * complete.
 * There is no GL renderer here: the preview isn't drawn on the page's surface, and the beauty
 * and sticker settings change nothing.
 */
public class Recorder {
    private static final String TAG = "MomentRecorder";
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int TIMEOUT_US = 10000;

    private final RecordConfig cameraConfig = new RecordConfig();
    private final List<String> pathList = new ArrayList<>();
    private CameraSource source;
    private CameraParams params;
    private int cameraId;
    private boolean ready;
    private boolean faceDetectEnabled;
    private String outputPath;

    private CameraCallbacks.FrameDecoder frameDecoder;
    private CameraCallbacks.FlagCallback flagCallback;
    private CameraCallbacks.LifecycleCallback lifecycleCallback;
    private CameraCallbacks.FailureCallback failureCallback;
    private CameraCallbacks.StatusCallback statusCallback;
    private CameraCallbacks.CompleteCallback fileCallback;
    private CameraCallbacks.FrameAvailableCallback frameAvailableCallback;
    private CameraCallbacks.FrameReadyCallback frameReadyCallback;
    private CameraController.PreviewStartListener previewStartListener;

    private MediaCodec encoder;
    private MuxerRecorder muxer;
    private int track = -1;
    private long startNs = -1;
    private long lastPtsUs;
    private volatile boolean recording;
    // The audio encoder is fed on the microphone's thread, under audioLock.
    private final Object audioLock = new Object();
    private MediaCodec audioEncoder;
    private int audioTrack = -1;
    private long audioPtsUs;

    /** Opens the camera the params name; false when it can't be opened. */
    public synchronized boolean initialize(Activity activity, CameraParams params) {
        this.params = params;
        this.cameraId = params.getCameraId();
        source = new CameraSource(cameraConfig, false);
        source.setFaceDetectCallback(new CameraSource.FrameListener() {
            @Override
            public void onFrame(byte[] data) {
                onPreviewFrame(data);
            }

            @Override
            public void onFrameProcessed(byte[] data) {
                // The picture is written; a missing file is the page's to find out.
                CameraCallbacks.FailureCallback callback = failureCallback;
                if (callback != null) {
                    callback.onFailure(0, null);
                }
            }
        });
        ready = source.prepareCamera(cameraId, params);
        if (ready) {
            source.setPreviewCallback(previewStartListener);
            if (lifecycleCallback != null) {
                lifecycleCallback.onOpen();
            }
        }
        return ready;
    }

    /** Opens the camera again after stopPreview or release. */
    public synchronized void open() {
        if (params != null && (source == null || source.getCamera() == null || !ready)) {
            initialize(null, params);
        }
    }

    public void setHolder(SurfaceHolder holder) {
    }

    public void setSize(int width, int height) {
    }

    /** Starts the preview; its frames reach the frame decoder and the recording. */
    public synchronized void prepare() {
        if (source == null || !ready || source.isPreviewing()) {
            return;
        }
        source.startPreview(new SurfaceTexture(0));
    }

    /**
     * Stops the playback of a recorded clip before its files go away; the camera goes on. No clip
     * is played back here.
     */
    public void stopPreview() {
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized boolean isFrontCamera() {
        return source != null && source.getCamera() != null && source.getCamera().isFrontCamera();
    }

    public synchronized boolean isFlashSupported() {
        return source != null && source.getCamera() != null && source.getCamera().isFlashSupported();
    }

    public synchronized void setFlashMode(String mode) {
        if (source != null && source.getCamera() != null) {
            source.getCamera().setFlashMode(mode);
        }
    }

    public synchronized void focus(Rect rect, Camera.AutoFocusCallback callback) {
        if (source != null) {
            source.focusAt(rect, callback);
        }
    }

    /** Reopens on the other camera (back and front) and goes on previewing. */
    public synchronized void switchCamera(Activity activity) {
        if (source == null || source.getCamera() == null || recording) {
            return;
        }
        boolean previewing = source.isPreviewing();
        int next = isFrontCamera() ? 0 : 1;
        params.setCameraId(next);
        // The controller closes the open camera before it opens the other one.
        if (source.prepareCamera(next, params)) {
            cameraId = next;
            if (previewing) {
                source.startPreview(new SurfaceTexture(0));
            }
        } else {
            ready = false;
        }
    }

    public synchronized void takePhoto(String path) {
        if (source == null || source.getCamera() == null) {
            throw new IllegalStateException("camera not open");
        }
        source.getCamera().takePicture(path);
    }

    /** The display rotation, which the face scanner turns frames back by. */
    public void setRotation(int rotation) {
        if (params != null) {
            params.setRotation(rotation);
        }
    }

    public int getRestoreDegree() {
        return params == null ? 0 : params.getRotation();
    }

    /** The camera sensor's orientation, which frames are turned by to stand upright. */
    public synchronized int getRotateDegree() {
        return source == null || source.getCamera() == null ? 0 : source.getCamera().getOrientation();
    }

    public void setFaceDetectEnabled(boolean enabled) {
        this.faceDetectEnabled = enabled;
    }

    public void setFrameDecoder(CameraCallbacks.FrameDecoder decoder) {
        this.frameDecoder = decoder;
    }

    public void setFilter(FaceDetectSingleLineGroup filter) {
    }

    public void setFilterType(int type) {
    }

    public void setSkinLevel(float level) {
    }

    public void setEyeScale(float scale) {
    }

    public void setSplitMode(int mode) {
    }

    public void setPreviewStartListener(CameraController.PreviewStartListener listener) {
        this.previewStartListener = listener;
        if (source != null) {
            source.setPreviewCallback(listener);
        }
    }

    public void setFrameAvailableCallback(CameraCallbacks.FrameAvailableCallback callback) {
        this.frameAvailableCallback = callback;
    }

    public void setFrameReadyCallback(CameraCallbacks.FrameReadyCallback callback) {
        this.frameReadyCallback = callback;
    }

    public void setFileCallback(CameraCallbacks.CompleteCallback callback) {
        this.fileCallback = callback;
    }

    public void setStatusCallback(CameraCallbacks.StatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setLifecycleCallback(CameraCallbacks.LifecycleCallback callback) {
        this.lifecycleCallback = callback;
    }

    public void setFlagCallback(CameraCallbacks.FlagCallback callback) {
        this.flagCallback = callback;
    }

    public void setFailureCallback(CameraCallbacks.FailureCallback callback) {
        this.failureCallback = callback;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /** The files recorded so far, oldest first. */
    public List<String> getPathList() {
        return pathList;
    }

    /** Starts recording the preview into the output path; the flag callback tells whether it did. */
    public synchronized void start() {
        boolean started = false;
        if (!recording && ready && outputPath != null && cameraConfig.cameraWidth > 0) {
            try {
                MediaFormat format = MediaFormat.createVideoFormat(MIME, cameraConfig.cameraWidth, cameraConfig.cameraHeight);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
                format.setInteger(MediaFormat.KEY_BIT_RATE, params.getBitRate() > 0 ? params.getBitRate()
                        : cameraConfig.cameraWidth * cameraConfig.cameraHeight * 4);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, params.getFrameRate());
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                encoder = MediaCodec.createEncoderByType(MIME);
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                MediaFormat audioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, cameraConfig.audioSampleRate,
                        cameraConfig.audioChannelCount);
                audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, cameraConfig.audioBitrate > 0 ? cameraConfig.audioBitrate : 64000);
                synchronized (audioLock) {
                    audioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME);
                    audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    audioEncoder.start();
                    audioTrack = -1;
                }
                muxer = new MuxerRecorder(true);
                muxer.setOutputPath(outputPath);
                track = -1;
                startNs = -1;
                recording = true;
                FrameListener audio = PipelineFactory.creatAudioListener(cameraConfig, new PipelineSignal.MkFragment() {
                    @Override
                    public void onEvent(int what, int arg1, int arg2, Object obj) {
                        MDLog.e(TAG, "audio event " + what);
                    }
                });
                audio.setProcessor(new FrameListener.FrameProcessor() {
                    @Override
                    public SavedFrames process(SavedFrames frames) {
                        encodeAudio(frames);
                        return frames;
                    }
                });
                audio.onFrameStart();
                started = true;
            } catch (Exception e) {
                MDLog.printErrStackTrace(TAG, e);
                recording = false;
                PipelineFactory.release();
                releaseEncoder();
            }
        }
        if (flagCallback != null) {
            flagCallback.onFlag(started);
        }
    }

    /** Ends the recording; once the file is complete its path is the last of getPathList. */
    public synchronized void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        // Stops the microphone (its last frame is encoded) before the audio stream is ended.
        PipelineFactory.release();
        try {
            synchronized (audioLock) {
                int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    audioEncoder.queueInputBuffer(index, 0, 0, audioPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                audioTrack = drain(audioEncoder, audioTrack, true);
            }
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                encoder.queueInputBuffer(index, 0, 0, lastPtsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            track = drain(encoder, track, true);
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
        }
        releaseEncoder();
        final CountDownLatch done = new CountDownLatch(1);
        muxer.setOnFinishedListener(new RecorderCallbacks.OnRecordDone() {
            @Override
            public void onRecordDone() {
                done.countDown();
            }
        });
        muxer.resetTracks();
        try {
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        muxer = null;
        if (new File(outputPath).isFile()) {
            pathList.add(outputPath);
            if (fileCallback != null) {
                fileCallback.onComplete();
            }
        }
        if (statusCallback != null) {
            statusCallback.onIdle();
        }
    }

    public synchronized void release() {
        stop();
        if (source != null) {
            source.release();
            source = null;
        }
        ready = false;
        if (lifecycleCallback != null) {
            lifecycleCallback.onClose();
        }
    }

    private void onPreviewFrame(byte[] nv21) {
        if (faceDetectEnabled && frameDecoder != null) {
            frameDecoder.decode(nv21);
        }
        if (frameAvailableCallback != null) {
            frameAvailableCallback.onFrameAvailable(new Frame());
        }
        synchronized (this) {
            if (recording) {
                encodeFrame(nv21, System.nanoTime());
            }
        }
    }

    private void encodeFrame(byte[] nv21, long timeNs) {
        int index = encoder.dequeueInputBuffer(0);
        if (index < 0) {
            return;
        }
        if (startNs == -1) {
            startNs = timeNs;
        }
        lastPtsUs = (timeNs - startNs) / 1000;
        ByteBuffer input = encoder.getInputBuffer(index);
        input.clear();
        int frameSize = cameraConfig.cameraWidth * cameraConfig.cameraHeight;
        int length = Math.min(nv21.length, Math.min(frameSize * 3 / 2, input.capacity()));
        // NV21 keeps chroma as V,U pairs; the encoder's semi-planar input wants U,V.
        input.put(nv21, 0, Math.min(frameSize, length));
        for (int i = frameSize; i + 1 < length; i += 2) {
            input.put(nv21[i + 1]);
            input.put(nv21[i]);
        }
        encoder.queueInputBuffer(index, 0, input.position(), lastPtsUs, 0);
        track = drain(encoder, track, false);
        if (frameReadyCallback != null) {
            frameReadyCallback.onFrameReady(new Frame(), cameraConfig.cameraWidth, cameraConfig.cameraHeight);
        }
    }

    /** Encodes one block of the microphone's 16-bit PCM, in as many input buffers as it takes. */
    private void encodeAudio(SavedFrames frames) {
        byte[] pcm = frames.getFrameBytesData();
        synchronized (audioLock) {
            if (audioEncoder == null || pcm == null) {
                return;
            }
            int offset = 0;
            while (offset < pcm.length) {
                int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
                if (index < 0) {
                    return;
                }
                ByteBuffer input = audioEncoder.getInputBuffer(index);
                input.clear();
                int length = Math.min(pcm.length - offset, input.capacity());
                input.put(pcm, offset, length);
                audioPtsUs = frames.getTimeStamp()
                        + offset / (2L * cameraConfig.audioChannelCount) * 1000000L / cameraConfig.audioSampleRate;
                audioEncoder.queueInputBuffer(index, 0, length, audioPtsUs, 0);
                offset += length;
                audioTrack = drain(audioEncoder, audioTrack, false);
            }
        }
    }

    /**
     * Hands the codec's encoded packets to the muxer's track (added when the codec gives its
     * format) and returns the track; at the end it waits (at most a second) for the last.
     */
    private int drain(MediaCodec encoder, int track, boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int waits = 0;
        while (true) {
            int status = encoder.dequeueOutputBuffer(info, endOfStream ? TIMEOUT_US : 0);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > 100) {
                    return track;
                }
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
            } else if (status >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The format carries the codec config; the muxer takes no payload for it.
                    info.size = 0;
                }
                if (info.size > 0) {
                    muxer.writeFrame(track, new EncodedPacket(encoder.getOutputBuffer(status), info));
                }
                encoder.releaseOutputBuffer(status, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return track;
                }
            }
        }
    }

    private void releaseEncoder() {
        release(encoder);
        encoder = null;
        synchronized (audioLock) {
            release(audioEncoder);
            audioEncoder = null;
        }
    }

    private static void release(MediaCodec codec) {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (Exception e) {
            MDLog.printErrStackTrace(TAG, e);
        }
        codec.release();
    }
}
