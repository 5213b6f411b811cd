/*
 * Stores a target user keyed by an assignable id, with an indexed wowoId string and a ToOne link
 * to a DBUserInfo row.
 */
package com.lanrerix.basedataobjectbox.feed;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.relation.ToOne;

@Entity
public class DbTargetUserBean {
  transient BoxStore __boxStore;
  @Id(assignable = true)
  public long id = 0;
  @Index
  public String wowoId;
  public ToOne<DBUserInfo> user = new ToOne<>(this, DbTargetUserBean_.user);
}
