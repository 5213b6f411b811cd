/*
 * Notification record that ObjectBox persists as an entity: each public field is a stored
 * property, described in DBNotify_ and written by DBNotifyCursor.put.
 */
package com.lanrerix.basedataobjectbox.notify;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBNotify {
    /**
     * 消息接受者
     */
    public String to;
    /**
     * 消息发送者
     */
    public String from;
    /**
     * 消息具体内容
     */
    public String content;
    /**
     * 对方的头像
     */
    public String fromHeadPhoto;
    /**
     * 行为
     */
    public String action;

    /**
     * Key assigned by the store. Leave it at 0 on a new record so put inserts it, then put writes
     * the new ID back here.
     */
    @Id
    public long id;
    /**
     * 消息唯一ID
     */
    public String messageId;
    /**
     * 消息标识
     */
    public int type;
    /**
     * 发送时间
     */
    public long timeStamp;
    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息中附带的图片地址
     */
    public String img;
    /**
     * 显示用文字
     */
    public String textDisplay;

    public String params;

    /**
     * 处理完成
     */
    public boolean isDone;

    public int themeType;
}
