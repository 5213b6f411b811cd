/*
 * Stores one friend or contact relation: a row with a long id, an indexed wowoxId and name fields,
 * plus a to-one link named owner to a DBUserInfo, while needAnim stays in memory only.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

/**
 * 好友关系（好友&联系人 关系表）
 */
@Entity
public class FriendBean {

    public static final String ALL_FRIEND_WOWOID = "ip0gZ0E3maYV";

    /**
     * Set by FriendBeanCursor after each put.
     */
    transient BoxStore __boxStore;

    @Id
    public long id;

    //==========设置为索引
    @Index
    public String wowoxId;

    public String nickName;

    public String remarkName;

    public String pinyinNickName;

    @Transient
    public boolean needAnim;// 是否需要动画标记

    public ToOne<DBUserInfo> owner = new ToOne<>(this, FriendBean_.owner);
}
