/*
 * ObjectBox entity of eleven public fields plus an id; DBCommonData_ describes how they are stored
 * and DBCommonDataCursor.put copies every one of them into the store.
 */
package com.lanrerix.basedataobjectbox.base.user;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBCommonData {
    @Id(assignable = true)
    public long id;

    public long messageLV;
    public long notifyLV;
    public long setLV;
    public long storyLV;
    public String gifLink;
    public String friendListJson;
    public long appConfigLastTime;
    public String operateScene;
    public long lastSeenNotifyId;
    public long lastRefreshFeed;
    public String topicList;

}
