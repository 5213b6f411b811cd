package com.talvetra.mediacore.coninf;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

/**
 * How loud each user in the RTC room is.
 */
public interface MRtcAudioHandler {
    void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume);
}
