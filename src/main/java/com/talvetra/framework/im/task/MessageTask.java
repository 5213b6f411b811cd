/*
 * Base for ordinary message tasks that may hold a BaseMessage. start and stop do nothing and
 * process returns false until a subclass overrides them.
 */
package com.talvetra.framework.im.task;

import android.os.Parcel;

import com.talvetra.framework.im.base.BaseMessage;

import unnamed.Connection;

/**
 * 普通消息基类
 */

public abstract class MessageTask extends SendTaskFramework {

    protected BaseMessage message = null;

    public MessageTask(int type ) {
        super(type);
    }

    public MessageTask(int type, BaseMessage message) {
        super(type);
        this.message = message;
    }

    /**
     * Only the type is restored from the parcel; message stays null.
     */
    protected MessageTask(Parcel in) {
        super(in);
    }

    @Override
    public void start() {
    }

    @Override
    public boolean process(Connection channel) {
        return false;
    }

    @Override
    public void stop() {

    }
}
