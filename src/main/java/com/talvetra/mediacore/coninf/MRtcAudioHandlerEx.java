package com.talvetra.mediacore.coninf;

import com.talvetra.mediacore.audio.AudioVolumeWeight;

/**
 * How loud each user in the RTC room is, reported as each level comes in.
 */
public interface MRtcAudioHandlerEx {
    void onAudioVolumeIndication(AudioVolumeWeight[] speakers, int totalVolume);
}
