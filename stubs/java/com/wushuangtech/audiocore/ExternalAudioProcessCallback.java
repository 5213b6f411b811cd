package com.wushuangtech.audiocore;

/** Stand-in for the wushuangtech SDK's PCM callback (the in-process SDK captures no audio). */
public interface ExternalAudioProcessCallback {
}
