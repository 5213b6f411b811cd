package com.talvetra.mediacore.strinf;

import android.graphics.PointF;

/**
 * What a stream writer reports to, and asks of, the streamer that owns it.
 */
public interface NotifyCenter {
    void notify(int what, int what1, int what2, Object o);

    void setSourceSucess();

    void setStreamerCaptureType(int streamType, int captureType);

    int getStreamerCaptureType(int streamType);

    void notifyResumeRecording();

    void notifyRecording();

    void notifyUpdateResolution();

    PointF getPreviewScale();

    float getPreviewZoom();

    void notifyAdjustEQ(int level, boolean scale);

    void notifyAdjustTune(int type, boolean counter);

    void notifyEffectSet(int cameraType, int effectType, float effectValue);

    void notifyEffectReset();

    void notifyAdjustEf(int cameraType, int effectType);

    void notifyAdjustAef(int aefType, boolean scale);

    void startSurroundMusic(String point, int angular, long distance);

    void stopSurroundMusic();

    Object getWriter();

    int getStreamerType();

    void notifyExtralAudioReady();

    void notifyExtralAudioLoss();

    void notifyEnableExtralAudio(boolean oSwitch);

    VideoQuality getVideoQuality();
}
