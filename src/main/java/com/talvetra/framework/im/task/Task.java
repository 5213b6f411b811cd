/*
 * Contract for a parcelable task that can be started, processed against a Connection and stopped.
 */
package com.talvetra.framework.im.task;

import android.os.Parcelable;

import unnamed.Connection;

/**
 * 任务接口
 */

public interface Task extends Parcelable{
    void start();
    boolean process(Connection channel);
    void stop();
}
