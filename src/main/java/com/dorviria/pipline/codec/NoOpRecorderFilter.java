/*
 * Implements every Recorder method with an empty body or a fixed return value, so callers can hold
 * a Recorder that accepts all calls but never records, writes or keeps any state. Configuration,
 * lifecycle and frame calls are all ignored, and queries answer as if nothing was ever started.
 */
package com.dorviria.pipline.codec;

import android.opengl.EGLContext;
import android.view.Surface;

import com.talvetra.baseutil.SavedFrames;
import com.talvetra.baseutil.SimpleMediaLogsUpload;
import com.dorviria.pipline.Pipeline;

import java.nio.ByteBuffer;

import unnamed.RecordConfig;
import unnamed.MediaEngineParams;
import unnamed.Recorder;

public class NoOpRecorderFilter implements Recorder {
    @Override
    public void setSize(int w, int h) {

    }

    @Override
    public void setSizeWithLogs(int w, int h, SimpleMediaLogsUpload simpleMediaLogsUpload) {

    }

    @Override
    public void setListener(MediaEngineParams cameraConfig) {

    }

    @Override
    public void setConfig(RecordConfig config) {

    }

    @Override
    public void startWithContext(RecordConfig config, EGLContext context) {

    }

    @Override
    public void startWithPipeline(Pipeline pipeline, RecordConfig config) {

    }

    /**
     * Returns null here, as getStatus and getSurface also do, so callers must check the result
     * before using it.
     */
    @Override
    public Encoder getEncoder() {
        return null;
    }

    @Override
    public RecordState getStatus() {
        return null;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void setOutputPath(String outputPath) {

    }

    @Override
    public void setFilePath(String outputPath) {

    }

    @Override
    public void setTimestamp(long timeStampUs) {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void setMetadata(String key, String data) {

    }

    @Override
    public void prepare() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void writeFrame(ByteBuffer buf) {

    }

    @Override
    public void writeBuffer(ByteBuffer buf) {

    }

    /**
     * Reports every frame as accepted even though the data is dropped, so producers never see a
     * failure from it.
     */
    @Override
    public boolean feedFrame(ByteBuffer rgbData) {
        return true;
    }

    /**
     * A state of -1, together with isRecording returning false and getDuration returning 0,
     * describes a recorder that has never run.
     */
    @Override
    public int getState() {
        return -1;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void saveFrames(SavedFrames frames) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void flush() {

    }

    @Override
    public void release() {

    }
}
