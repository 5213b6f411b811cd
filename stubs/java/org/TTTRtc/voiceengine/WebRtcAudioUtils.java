package org.TTTRtc.voiceengine;

/** Stand-in for the wushuangtech SDK's WebRTC audio settings: the default capture rate. */
public final class WebRtcAudioUtils {
    private static int defaultSampleRateHz = 44100;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        defaultSampleRateHz = sampleRateHz;
    }
}
