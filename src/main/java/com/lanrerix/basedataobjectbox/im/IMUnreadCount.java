package com.lanrerix.basedataobjectbox.im;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Unread counters of the logged-in user, one record (id 1) kept up to date by ObjectBoxUtils.
 */
@Entity
public class IMUnreadCount {
    @Id(assignable = true)
    public long id;
    public long totalUnreadCount;
    public boolean haveNewNotify;
    public boolean haveNewFeed;
    public long friendReqCount;
}
