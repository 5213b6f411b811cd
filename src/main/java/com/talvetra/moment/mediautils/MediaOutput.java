/*
 * Base for media outputs that encode pushed video and audio frames. It holds the target URL, the
 * encoder config, crop, rotation, video rate settings, audio settings and three listeners, which
 * subclasses in this package read directly. The setters only store values, and only setOutputUrl
 * checks its argument. Subclasses receive frames through pushFrame and pushAudioFrame and report
 * started and stopped state. The STATE constants are declared here, but this class stores no state
 * value.
 */
package com.talvetra.moment.mediautils;

import java.security.InvalidParameterException;

import unnamed.EncoderConfig;
import unnamed.MediaFrame;

public abstract class MediaOutput {

    /**
     * Shared state codes for subclasses; the values 0 to 4 are distinct and not bit flags.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_PAUSED = 4;


    /**
     * False by default; this class only stores the flag.
     */
    protected boolean enabled = false;

    String outputUrl = null;

    EncoderConfig encoderConfig;
    OnProgressListener progressListener;
    OnErrorListener errorListener;
    OnCompletionListener completionListener;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;
    int rotation;
    int bitrate;
    int frameRate;
    int profile;
    int keyFrameInterval;
    int channelCount;
    int sampleRate;

    /**
     * Being package-private, this constructor limits subclasses to this package.
     */
    MediaOutput(){
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public void setEncoderConfig(EncoderConfig config){
        encoderConfig = config;
    }

    public void setOutputUrl(String outputUrl) {
        // The field is assigned before the null check, so a null argument both clears the stored
        // URL and throws InvalidParameterException.
        this.outputUrl = outputUrl;
        if (this.outputUrl == null) {
            throw new InvalidParameterException("SetMediaOutputUrl parameter is null");
        }
    }

    public void setProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setCropX(int x) {
        this.cropX = x;
    }

    public void setCropY(int y) {
        this.cropY = y;
    }

    public void setCropHeight(int height) {
        this.cropHeight = height;
    }

    public void setCropWidth(int width) {
        this.cropWidth = width;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        this.keyFrameInterval = keyFrameInterval;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setCrop(int x, int y, int width, int height) {
        this.cropX = x;
        this.cropY = y;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    /**
     * This stores into the same profile field as setProfile, so whichever is called last wins.
     */
    public void configureAudio(int sampleRate, int channelCount, int aacProfile) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = aacProfile;
    }

    public abstract void pushFrame(MediaFrame buffer);

    public abstract boolean isStarted();

    public abstract void stop();

    public abstract void pushAudioFrame(MediaFrame byteBuffer);

    public interface OnProgressListener {

        void onProgress(int progress);
    }

    public interface OnErrorListener {

        void onError(int errorType, int errorCode, String errorMessage);
    }

    public interface OnCompletionListener {

        void onComplete();
    }
}
