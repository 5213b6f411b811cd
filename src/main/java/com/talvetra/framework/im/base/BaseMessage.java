/*
 * Chat message model carrying send status, chat type, content type, ids and text, passed between
 * components as a Parcelable. writeToParcel and readFromParcel handle the same fields in one fixed
 * order, and both the Parcel constructor and CREATOR rely on that. The Poolable methods do
 * nothing, and getLastAccessTs always returns 0.
 */
package com.talvetra.framework.im.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.Poolable;

public class BaseMessage implements Parcelable, Poolable, Serializable, Cloneable {
    /**
     * Status codes run from 1 to 15 with no constant for 12; a new message starts as
     * STATUS_SENDING.
     */
    public static final int STATUS_SENDING = 1; // 发送中
    public static final int STATUS_SENDED = 2;// 已发送
    public static final int STATUS_FAILED = 3; // 发送失败
    public static final int STATUS_RECEIVER_READED = 4;// 已读对方消息
    public static final int STATUS_RECE_UNREADED = 5;// 未读
    public static final int STATUS_SEND_READED = 6;// 已读自己
    public static final int STATUS_UPLOADING = 7; // 上传中
    public static final int STATUS_POSITIONING = 8; // 定位中
    public static final int STATUS_IGNORE_HI = 9; //忽略HI消息
    public static final int STATUS_CLOUD = 10; //未上传云端消息
    public static final int STATUS_NONE = 11; //无实际动作消息

    public static final int STATUS_RECE_SILENT = 13; //来自禁言人发送的消息
    public static final int STATUS_IGNORE = 14; //需要忽略保存的消息
    public static final int STATUS_IGNORE_LIVE = 15; //忽略直播间聊天消息

    public static final int CHATTYPE_USER = 1; // 聊天
    public static final int CHATTYPE_GROUP = 2;// 群聊
    public static final int CHATTYPE_DISCUSS = 3; // 讨论组

    public static final int CONTENTTYPE_MESSAGE_TEXT = 0; //文字
    public static final int CONTENTTYPE_MESSAGE_IMAGE = 1; //图片


    /**
     * Defaults describe an outgoing one-to-one text message that is still sending.
     */
    public int contentType = CONTENTTYPE_MESSAGE_TEXT; // 内容类型
    public int chatType = CHATTYPE_USER; // 聊天类型
    public int status = STATUS_SENDING; // 发送状态
    public String remoteId; // 发送者ID
    public int id;
    public String msgId;// 消息ID
    public String receiveId; // 接受者ID
    public String selfId; //自己的ID
    public String groupId = null;
    public String messageContent;
    public boolean receive = false;

    public BaseMessage() {

    }

    public BaseMessage(final String messageId) {
        this();
        this.msgId = messageId;
    }

    /**
     * isFrom marks an incoming message; the other constructors leave receive false.
     */
    public BaseMessage(boolean isFrom) {
        this();
        receive = isFrom;
    }

    /**
     * Field initializers run first and are then overwritten from the parcel.
     */
    protected BaseMessage(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The write order (note msgId after receive, not in declaration order) must match
     * readFromParcel exactly; a field added to one method has to be added to the other at the same
     * position, or every later field is read wrongly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contentType);
        dest.writeInt(chatType);
        dest.writeInt(status);
        dest.writeString(remoteId);
        dest.writeInt(id);
        dest.writeString(receiveId);
        dest.writeString(selfId);
        dest.writeString(groupId);
        // Written as 1 or 0; the read side treats only 1 as true.
        dest.writeInt(receive ? 1 : 0);
        dest.writeString(msgId);
        dest.writeString(messageContent);
    }

    /**
     * Reads the fields from a given {@link Parcel}, in the order written by {@link #writeToParcel}.
     *
     * @param parcel The parcel to read from.
     */
    public void readFromParcel(Parcel parcel) {
        contentType = parcel.readInt();
        chatType = parcel.readInt();
        status = parcel.readInt();
        remoteId = parcel.readString();
        id = parcel.readInt();
        receiveId = parcel.readString();
        selfId = parcel.readString();
        groupId = parcel.readString();
        receive = parcel.readInt() == 1;
        msgId = parcel.readString();
        messageContent = parcel.readString();
    }

    @Override public int describeContents(){
        return 0;
    }

    @Override
    public void close() {

    }

    @Override
    public void reset() {

    }

    @Override
    public long getLastAccessTs() {
        return 0;
    }

    @Override
    public void setLastAccessTs(long accessTs) {

    }

    /**
     * createFromParcel always builds a plain BaseMessage, so a subclass instance comes back as its
     * base type.
     */
    public static final Parcelable.Creator<BaseMessage> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createMessage(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createMessageArray(size);
        }

        public BaseMessage createMessage(Parcel in) {
            return new BaseMessage(in);
        }

        // The array holds only nulls; the caller fills it.
        public BaseMessage[] createMessageArray(int size) {
            return new BaseMessage[size];
        }
    };
}
