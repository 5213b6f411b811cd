package com.talvetra.mediacore.coninf;

/**
 * Playout of the room's background music: errors and buffering.
 */
public interface MRtcSurroundMusicHander {
    void OnReportPlayoutError(int error);

    void OnBufferingBegin();

    void OnBufferingEnd();
}
