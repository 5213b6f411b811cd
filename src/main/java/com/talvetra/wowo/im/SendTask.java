package com.talvetra.wowo.im;

/**
 * A unit of work for the IM connection. process writes the task's packets to the sender and
 * returns true when the task is done once they are written, false when it waits for the server
 * to acknowledge them; success or failed reports the outcome.
 */
public abstract class SendTask {
    protected final int type;
    protected final String taskId;

    public SendTask(int type, String taskId) {
        this.type = type;
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public abstract boolean process(TaskSender sender);

    public abstract void success();

    public abstract void failed();
}
