/*
 * Declares the recording operations that EngineRecorder implements by forwarding them to its core:
 * configuration, surface and output setup, frame input, pausing, stopping with or without a save
 * callback, and release.
 */
package com.dorviria.renderrecorder.xerecorder;

import android.graphics.Point;

import unnamed.XEVideoRecorder;

public interface Recorder {
    void configure(Point size, int orientation);

    void configure(Point size, int orientation, int sampleRate, int channelCount, int bitrate, int maxFileSize);

    void setListener(XEVideoRecorder.RecorderListener listener);

    void setSurface(Object surface);

    void stop();

    void stopWithCallback(String outputPath, XEVideoRecorder.SaveCallback saveCallback);

    void setOutputPath(String outputPath);

    void setPreviewCallback(XEVideoRecorder.PreviewCallback callback);

    void pause();

    void onFrame(Object data);

    String getRecordPath();

    void release();
}
