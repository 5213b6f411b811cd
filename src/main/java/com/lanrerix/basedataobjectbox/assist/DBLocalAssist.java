package com.lanrerix.basedataobjectbox.assist;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A tip from the local album assistant about a face cluster.
 */
@Entity
public class DBLocalAssist {
    @Id
    public long id;
    public int type;
    public String tips;
    public String wowoId;
    public String clusterId;
    public String imageIds;
    public String avatar;
    public long time;
    public boolean isMyFriend;
    public String nickname;
    public boolean read;
}
