/*
 * Declares the stored recommendation record: an id, integer type and status, an indexed wowoxId, a
 * pinyin nickname, and a ToOne link to the owning DBUserInfo.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.relation.ToOne;

@Entity
public class DBRecommend {
    // Set by the cursor when the entity is put.
    transient BoxStore __boxStore;
    @Id
    public long id;
    public int type;
    public int status;
    @Index
    public String wowoxId;
    public String pinyinNickName;
    public ToOne<DBUserInfo> owner = new ToOne<>(this, DBRecommend_.owner);
}
