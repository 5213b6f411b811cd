/*
 * Integer codes for a message task's send state, running from pending to failed.
 */
package com.talvetra.framework.im.task;

/**
 * 每条消息的任务状态
 */

public interface TaskState {
    int STATE_PENDING = 0;
    int STATE_SENDING = 1;
    int STATE_SENT = 2;
    int STATE_FAILED = 3;
}
