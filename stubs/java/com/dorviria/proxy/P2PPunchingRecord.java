// Stand-in for the video proxy SDK's record of one P2P connection attempt (the native proxy
// can't be had).
package com.dorviria.proxy;

public class P2PPunchingRecord {
    private final String targetMomoID;
    private final boolean connected;
    private final boolean readSuccess;
    private final int statusCode;
    private final String localCandidate;
    private final String remoteCandidate;
    private final long messageRTTCost;

    public P2PPunchingRecord(String targetMomoID, boolean connected, boolean readSuccess, int statusCode,
                             String localCandidate, String remoteCandidate, long messageRTTCost) {
        this.targetMomoID = targetMomoID;
        this.connected = connected;
        this.readSuccess = readSuccess;
        this.statusCode = statusCode;
        this.localCandidate = localCandidate;
        this.remoteCandidate = remoteCandidate;
        this.messageRTTCost = messageRTTCost;
    }

    public String getTargetMomoID() {
        return targetMomoID;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReadSuccess() {
        return readSuccess;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getLocalCandidate() {
        return localCandidate;
    }

    public String getRemoteCandidate() {
        return remoteCandidate;
    }

    public long getMessageRTTCost() {
        return messageRTTCost;
    }
}
