package com.dorviria.pipline.codec;

import com.talvetra.baseutil.SimpleMediaLogsUpload;

/**
 * The log of a codec filter's push: its events, the members coming and going, and the push
 * (or pull) reports built from its stats, each a line to the logs upload. It reports from the
 * push's start to its stop.
 */
public class PushJournal {
    private final PushStats stats;
    private SimpleMediaLogsUpload logsUpload = new SimpleMediaLogsUpload();
    private volatile boolean reporting;

    public PushJournal(PushStats stats) {
        this.stats = stats;
    }

    public void setLogsUpload(SimpleMediaLogsUpload logsUpload) {
        this.logsUpload = logsUpload;
    }

    public void start() {
        reporting = true;
    }

    public void stop() {
        reporting = false;
    }

    public boolean isReporting() {
        return reporting;
    }

    public void logEvent(String event, String params) {
        if (logsUpload != null) {
            logsUpload.upload3(stats.providerName != null ? stats.providerName : "push", event, params);
        }
    }

    public void onMemberJoin(boolean host, int role, long userId) {
        logEvent("memberJoin", "[" + (host ? 1 : 0) + "," + role + "," + userId + "]");
    }

    public void onMemberExit(boolean host, int role, long userId, int reason) {
        logEvent("memberExit", "[" + (host ? 1 : 0) + "," + role + "," + userId + "," + reason + "]");
    }

    public void onMemberTraffic(boolean host, int role, long receivedBytes, long sentBytes, long userId, int reason) {
        logEvent("memberTraffic", "[" + (host ? 1 : 0) + "," + role + "," + receivedBytes + "," + sentBytes + "," + userId + "," + reason + "]");
    }

    public void onFirstVideoFrame(boolean host, int role, long userId) {
        logEvent("firstVideoFrame", "[" + (host ? 1 : 0) + "," + role + "," + userId + "]");
    }

    public void onSeiMessage(String message, String streamUrl) {
        logEvent("sei", "[" + streamUrl + "," + message + "]");
    }

    /** The push report: stream, encoded size, rates, frames, bytes sent, members. */
    public void reportPush() {
        if (reporting) {
            logEvent("pushWatch", "[" + stats.streamUrl + "," + stats.encodeWidth + "x" + stats.encodeHeight + ","
                    + stats.videoBitrate + "," + stats.audioBitrate + "," + stats.videoFps + "," + stats.frameCount + ","
                    + stats.sentBytes + "," + stats.memberInfo + "]");
        }
    }

    /** The pull report: stream, bytes received, members. */
    public void reportPlay() {
        if (reporting) {
            logEvent("pullWatch", "[" + stats.streamUrl + "," + stats.remoteTotalBytes + "," + stats.memberInfo + "]");
        }
    }

    public void onRtmpUrlChanged(String newUrl, String oldUrl) {
        logEvent("rtmpUrlChanged", "[" + oldUrl + "," + newUrl + "]");
    }

    /** A bitrate or size step of the encoder: direction, encoded size, rates, level, fps. */
    public void reportScaling(long appCpu, long systemCpu, long memory, long battery, String direction, int encodeWidth,
            int encodeHeight, int videoBitrate, int avgBitrate, int level, int fps) {
        logEvent("scaling", "[" + direction + "," + encodeWidth + "x" + encodeHeight + "," + videoBitrate + ","
                + avgBitrate + "," + level + "," + fps + "]");
    }

    /** The older single-line push report of an RTC conference push. */
    public void reportLegacyStats() {
        if (reporting) {
            logEvent("confWatch", "[" + stats.rtmpUrl + "," + stats.roleName + "," + stats.encodeWidth + "x" + stats.encodeHeight
                    + "," + stats.videoSendBitrate + "," + stats.audioSendBitrate + "," + stats.totalSendBytes + ","
                    + stats.totalRecvBytes + "," + stats.memberStats + "]");
        }
    }
}
