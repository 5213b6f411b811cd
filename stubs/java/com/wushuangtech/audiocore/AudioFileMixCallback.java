package com.wushuangtech.audiocore;

/** Stand-in for the wushuangtech SDK's file-mix callback. */
public interface AudioFileMixCallback {
    enum AudioFileMixStatus {
        AUDIO_FILE_MIX_FINISHED, AUDIO_FILE_MIX_ERROR
    }

    void onAudioMixFinished(AudioFileMixStatus status);
}
