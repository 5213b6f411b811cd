package com.talvetra.mediacore.audio;

/**
 * Receives the PCM audio of a user in an RTC room as it becomes available.
 */
public interface pcmDataAvailableCallback {
    void onPcmDateCallback(long uid, byte[] data, int sampleRate, boolean stereo);
}
