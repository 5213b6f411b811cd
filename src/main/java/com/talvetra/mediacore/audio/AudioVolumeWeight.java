package com.talvetra.mediacore.audio;

/**
 * The loudness of one user in an RTC room.
 */
public class AudioVolumeWeight {
    public int uid;
    public float volume;
}
