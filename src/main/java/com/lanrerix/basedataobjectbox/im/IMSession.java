/*
 * Persistent model of a chat session: identifying and display fields, unread and latest-message
 * state, and a to-one link to the owning DBUserInfo. Fields marked @Transient are kept only in
 * memory. An object can be duplicated by clone or by a hand-written field copy, and it resolves
 * the title to show by preferring the owner's remark name or nickname.
 */
package com.lanrerix.basedataobjectbox.im;

import android.text.TextUtils;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.annotation.Index;
import io.objectbox.relation.ToOne;

@Entity
public class IMSession implements Cloneable {
    // unid值
    @Id
    public long id;

    // 会话id
    @Index
    public String sessionId;

    // 会话名称or群聊名称
    public String sessionTitle;

    // 会话头像URL
    public String avatorUrl;

    public String pinyinNickName;

    // 会话最近更新时间
    public long timeStamp;

    // 会话类型
    public int type;

    // 会话未读消息数
    public int unreadCount;

    // 会话最新消息内容
    public String latestMessage;

    // 会话最新消息类型
    public int latestMessageType;

    // 会话最新消息状态
    public int latestMessageStatus;

    public String action;

    public int online;

    public long lastOnlineTime;

    /**
     * The ToOne is bound to this object and to the relation declared in IMSession_, whose ownerId
     * property stores the target's id.
     */
    public ToOne<DBUserInfo> owner = new ToOne<>(this, IMSession_.owner);

    @Override
    public IMSession clone() {
        try {
            // Object.clone copies field by field, so the clone shares this object's owner ToOne
            // and its __boxStore reference.
            return (IMSession) super.clone();
        } catch (CloneNotSupportedException e) {
            return copy();
        }
    }

    public IMSession copy() {
        IMSession to = new IMSession();
        to.id = id;
        to.owner = owner;
        to.timeStamp = timeStamp;
        to.sessionId = sessionId;
        to.sessionTitle = sessionTitle;
        to.type = type;
        to.unreadCount = unreadCount;
        to.latestMessage = latestMessage;
        to.latestMessageType = latestMessageType;
        to.latestMessageStatus = latestMessageStatus;
        to.avatorUrl = avatorUrl;
        to.lastShowTime = lastShowTime;
        to.pinyinNickName = pinyinNickName;
        return to;
    }

    /**
     * Set by IMSessionCursor after each put.
     */
    transient BoxStore __boxStore;

    public long lastShowTime;

    // 消息是否有过未读浮现动画
    @Transient
    public boolean unReadAnimShow;

    @Transient
    public String actionParse;

    /**
     * Uses sessionTitle when there is no owner target, or when the owner's remark-or-nickname text
     * is null or empty. Otherwise that text is returned instead.
     */
    public String getSessionTitleWithRemarkName() {
        if (owner == null || owner.getTarget() == null) {
            return sessionTitle;
        }

        if (!TextUtils.isEmpty(owner.getTarget().getRemarkNameOrNickname())) {
            return owner.getTarget().getRemarkNameOrNickname();
        } else {
            return sessionTitle;
        }
    }
}
