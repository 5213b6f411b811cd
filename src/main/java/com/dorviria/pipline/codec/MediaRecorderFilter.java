/*
 * Records surface-fed H.264 video with mono AAC audio into an MP4 through Android's MediaRecorder,
 * acting as a filter in the GL pipeline. Either initialize or startRecording builds and prepares a
 * recorder from the RecordConfig, the stored orientation and the stored location. startRecording
 * then starts it, each drawn frame reports elapsed recording time to the listener, and
 * stopRecording stops and releases it. These steps share the recorder, the recording flag and
 * startTime. The frame, buffer, save, pause, resume and flush methods do nothing here.
 */
package com.dorviria.pipline.codec;

import android.content.Context;
import android.media.MediaRecorder;
import android.opengl.EGLContext;
import android.os.Build.VERSION_CODES;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.talvetra.baseutil.DebugLog;
import com.talvetra.baseutil.SavedFrames;

import java.nio.ByteBuffer;

import unnamed.CodecInfo;
import unnamed.EncoderHandler;
import unnamed.RecordConfig;
import unnamed.Recorder;

public class MediaRecorderFilter extends BaseRecorderFilter {
    public static final String TAG = "MediaRecorderFilter";


    String outputFile;
    RecordConfig config;
    /**
     * The current prepared recorder, or null before a successful prepare and after a stop. Its
     * input surface is what getInputSurface hands out.
     */
    MediaRecorder recorder;

    public MediaRecorderFilter(Context context, String outputFile, RecordConfig config) {
        super(context);
        this.outputFile = outputFile;
        this.config = config;
    }


    /**
     * The config argument supplies bitrates, video size and sample rate. Output path, orientation
     * and location come from fields set earlier.
     */
    public void prepareRecording(RecordConfig config) {
        configureRecorder(config, orientation);
    }

    private String indexedFileName(String outputFilePath, int i) {
        return outputFilePath.replace(
                ".mp4", "_" + i + ".mp4"
        );
    }

    /**
     * Setter order follows MediaRecorder's rules: sources come before the output format, the
     * format comes before the output file and encoders, and everything comes before prepare().
     * Reordering these calls makes them throw IllegalStateException.
     */
    private void configureRecorder(RecordConfig config, int orientation) {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(this.outputFile);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(config.videoBitrate);
        recorder.setVideoSize(config.videoWidth, config.videoHeight);
        recorder.setVideoFrameRate(30);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(config.audioBitrate);
        recorder.setAudioSamplingRate(config.audioSampleRate);
        recorder.setAudioChannels(1);
        recorder.setOrientationHint(orientation);
        // Location is written only when both coordinates are nonzero, so the default 0,0 from an
        // unset location leaves the file without one.
        if (latitude != 0 && longitude != 0) {
            recorder.setLocation(latitude, longitude);
        }
        DebugLog.e("zk", "setOrientationHint" + this.orientation);
        try {
            recorder.prepare();
            Log.e("OBSERVER", "event PREPARE, time " + System.currentTimeMillis());
            // The previous recorder is released only after the new one prepares, so a failed
            // prepare keeps whatever instance was there before.
            if (this.recorder != null) {
                this.recorder.release();
            }
            this.recorder = recorder;
        } catch (Exception e) {
            recorder.release();
            Log.e(TAG, "MediaRecorder failed on prepare() " + e.getMessage());
        }
    }

    private MediaRecorder getRecorder(RecordConfig config) {
        return this.recorder;
    }

    /**
     * Acts only when a recorder exists and is recording; otherwise it just clears startTime.
     */
    private void stopRecorder() {
        if (this.recorder != null && this.recording) {
            try {
                recorder.stop();
                this.listener.onRecordStopped();
            } catch (Exception e) {
                this.recording = false;
                this.recording = false;
                this.startTime = 0;
                this.listener.onStopFailed(e);
                return;
            } finally {
                recorder.release();
                this.recorder = null;
            }
            this.recording = false;
        }
        this.startTime = 0;
    }


    @Override
    public void startRecording(RecordConfig config, EGLContext eglContext) {
        try {
            if (!this.prepared) {
                prepareRecording(config);
            }
            // getRecorder returns the field no matter which config is passed. If the field is
            // null, the NullPointerException lands in the catch and is reported through
            // onStartFailed.
            this.getRecorder(config).start();
            // start time is set 100 ms ahead
            startTime = System.currentTimeMillis() + 100;
            Log.e("OBSERVER", " start " + System.currentTimeMillis());
            this.listener.onRecordTime(0);
            this.recording = true;
        } catch (Exception e) {
            this.recording = false;
            startTime = 0;
            this.listener.onStartFailed(e);
        }

    }

    @Override
    public void initialize(RecordConfig config) {
        prepareRecording(config);
        this.prepared = true;
    }

    @Override
    public void stopRecording() {
        DebugLog.e("zk", "stopRecording");
        stopRecorder();
    }

    @Override
    public EncoderHandler getEncoderHandler() {
        return null;
    }

    @Override
    public void setFilePath(String s) {

    }

    @Override
    public void writeFrame(ByteBuffer audioBuffer) {

    }

    @Override
    public boolean feedFrame(ByteBuffer audioBuffer) {
        return true;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void saveFrames(SavedFrames savedFrames) {

    }


    @Override
    public void writeBuffer(ByteBuffer audioBuffer) {

    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    @RequiresApi(
            api = VERSION_CODES.LOLLIPOP
    )
    public Surface getInputSurface() {
        // MediaRecorder gives its input surface only after prepare with the SURFACE video source.
        // Callers therefore get null until initialize or startRecording has prepared a recorder.
        return recorder != null ? recorder.getSurface() : null;
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void flush() {

    }

    @Override
    public com.dorviria.pipline.codec.Encoder getEncoder() {
        return this;
    }

    @Override
    public CodecInfo createCodecInfo() {
        return new CodecInfo();
    }

    @Override
    protected void drawFrame() {
        super.drawFrame();
        // A positive startTime means a start succeeded and no stop has cleared it yet.
        if (listener != null && startTime > 0) {
            // This is the elapsed milliseconds since startTime, clamped at zero during the first
            // 100 ms, times 1000 to give microseconds. For example, 1600 ms after start() the
            // elapsed time is 1500 ms, reported as 1,500,000.
            long timestampUs = Math.max(System.currentTimeMillis() - startTime, 0) * 1000;
            listener.onRecordTime(timestampUs);
        }
    }

    @Override
    public Recorder.RecordState getStatus() {
        return null;
    }


    private boolean recording;
    private long startTime = 0;

    /**
     * The new value takes effect at the next prepare, because the hint is fixed into the recorder
     * at that point.
     */
    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        DebugLog.e("zk", "setVideoOrientation" + orientation);
    }

    private float latitude;
    private float longitude;

    @Override
    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    private int orientation = 0;

    String outputPath;

    /**
     * Pairs a wrapped cause with the recording stage it came from; the stage can still be changed
     * after construction.
     */
    public static class RecordException extends Exception {
        public enum RecordStage {
            STOP,
            RECORD,
            PREPARE
        }

        private RecordStage stage;

        public RecordException(Exception base, RecordStage stage) {
            super(base);
            this.stage = stage;
        }

        public RecordStage getStage() {
            return this.stage;

        }

        public void setStage(RecordStage stage) {
            this.stage = stage;
        }
    }

}
