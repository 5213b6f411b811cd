package com.lanrerix.basedataobjectbox.assist;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A face cluster of the local album matched to a user.
 */
@Entity
public class DBLocalAlbum {
    @Id
    public long id;
    public int clusterId;
    public String wowoId;
    public String nickname;
    public long time;
}
