// Stand-in for the video proxy SDK's task record (the native P2P/HTTP preload proxy can't be had):
// what VideoPreloader reads of a finished preload task.
package com.dorviria.proxy;

public class ITaskInfo {
    public int mTaskId;
    public int mEndReasonCode;
    private final int priority;

    public ITaskInfo(int taskId, int priority, int endReasonCode) {
        this.mTaskId = taskId;
        this.priority = priority;
        this.mEndReasonCode = endReasonCode;
    }

    public int getPriority() {
        return priority;
    }
}
