// Stand-in for the video proxy SDK's P2P task record (the native P2P/HTTP preload proxy can't be
// had): the task's common fields, filled by the proxy, and what a task type adds.
package com.dorviria.proxy;

public abstract class IP2PTaskInfo extends ITaskInfo {
    public String mSessionID = "";
    public String mKey = "";
    public int mTransferType;
    public long mDownloadedSize;
    public String mEndReasonStr = "";
    public long mDownloadedDuration;
    public long mAddTimestamp;
    public long mWaitTime;
    public long mUsedTime;
    public long mAverageRate;
    public long mGetFileSizeCost;
    public long mConnectUsedTime;

    protected IP2PTaskInfo() {
        super(0, 0, 0);
    }

    public abstract String toJsonString(boolean includePunchingInfo, boolean includeOtherInfo, boolean includeUsedP2PTag);

    public abstract void addP2PPunchingInfo(P2PPunchingRecord record);

    public abstract String getTargetPeerID();

    public abstract void setTargetPeerID(String targetPeerID);
}
