package com.wushuangtech.api;

import android.util.LongSparseArray;

/**
 * Stand-in for the wushuangtech SDK's external audio module: no audio is sent in-process, so its
 * counters stay 0 and it has no per-member statistics.
 */
public class ExternalAudioModule {
    public static class AudioStatistics {
        public int bufferDuration;
        public int fractionLost;
        public int cartonCount;
        public int recvLength;
    }

    private static final ExternalAudioModule INSTANCE = new ExternalAudioModule();
    private Object callback;
    private final LongSparseArray<AudioStatistics> statistics = new LongSparseArray<>();

    public static ExternalAudioModule getInstance() {
        return INSTANCE;
    }

    public void setExternalAudioModuleCallback(Object callback) {
        this.callback = callback;
    }

    public long getTotalSendBytes() {
        return 0L;
    }

    public int getTotalRecvBytes() {
        return 0;
    }

    public long getEncodeDataSize() {
        return 0L;
    }

    public LongSparseArray getAudioStatistics() {
        return statistics;
    }
}
