package com.wushuangtech.api;

import android.util.LongSparseArray;

import java.util.List;

/**
 * Stand-in for the wushuangtech SDK's external video module: encoded frames pushed while in a
 * room go to the other members (ConfRoom) and are counted; frames from them reach the callback.
 */
public class ExternalVideoModule {
    public static class VideoStatistics {
        public int bufferDuration;
        public int fractionLost;
        public int delayMS;
        public int recvSize;
        public int recvFramerate;
    }

    private static final ExternalVideoModule INSTANCE = new ExternalVideoModule();
    private ExternalVideoModuleCallback callback;
    private Object decoderPlugin;
    private long totalSendBytes;
    private int totalRecvBytes;
    private byte[] sei;
    private final LongSparseArray<VideoStatistics> statistics = new LongSparseArray<>();

    public static ExternalVideoModule getInstance() {
        return INSTANCE;
    }

    public void setExternalVideoDecoderPlugin(Object plugin) {
        decoderPlugin = plugin;
    }

    public void setExternalVideoModuleCallback(ExternalVideoModuleCallback callback) {
        this.callback = callback;
    }

    public boolean pushEncodedVideoData(List<byte[]> frames, ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
        EnterConfApi api = EnterConfApi.getInstance();
        if (!api.inRoom() || !api.videoOn()) {
            return false;
        }
        for (byte[] frame : frames) {
            totalSendBytes += frame.length;
            ConfRoom.pushVideo(api.sessionId(), api.userId(), frame, type, width, height);
        }
        return true;
    }

    public boolean pushDualEncodedVideoData(List<byte[]> frames, ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
        return pushEncodedVideoData(frames, type, width, height);
    }

    public void insertH264SeiContent(byte[] content) {
        sei = content;
    }

    public long getTotalSendBytes() {
        return totalSendBytes;
    }

    public int getTotalRecvBytes() {
        return totalRecvBytes;
    }

    public LongSparseArray getVideoStatistics() {
        return statistics;
    }

    void receive(long userId, byte[] data, ExternalVideoModuleCallback.VideoFrameType type, int width, int height) {
        totalRecvBytes += data.length;
        VideoStatistics stats = statistics.get(userId);
        if (stats == null) {
            stats = new VideoStatistics();
            statistics.put(userId, stats);
        }
        stats.recvSize += data.length;
        if (callback != null) {
            callback.onReceiveVideoData(data, String.valueOf(userId), System.currentTimeMillis(), width, height, type);
        }
    }

    void reset() {
        totalSendBytes = 0;
        totalRecvBytes = 0;
        statistics.clear();
    }
}
