/*
 * Base for parcelable tasks. It keeps the task type and writes only that int to a Parcel, where
 * the parcel constructor or readFromParcel reads it back.
 */
package com.talvetra.framework.im.task;

import android.os.Parcel;

/**
 * 消息任务基类
 */

public abstract class SendTaskFramework implements Task {
    public int type;
    /**
     * cancelled and simpleName are not parcelled, so a rebuilt task starts with cancelled false.
     */
    protected boolean cancelled = false;
    protected String simpleName = this.getClass().getSimpleName();

    public SendTaskFramework(int type) {
        this.type = type;
    }
    protected SendTaskFramework(Parcel in) {
        this.type = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    /**
     * Reads the same single int that writeToParcel writes, refilling an existing instance.
     */
    public void readFromParcel(Parcel in) {
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
