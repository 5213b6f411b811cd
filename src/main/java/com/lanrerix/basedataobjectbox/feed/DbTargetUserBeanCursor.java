/*
 * Writes DbTargetUserBean objects within one transaction. put first stores a pending related
 * DBUserInfo, then writes wowoId and the link target in a single collect313311 call. Finally it
 * copies the returned key into the object and attaches the store to it.
 */
package com.lanrerix.basedataobjectbox.feed;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for DB table "DbTargetUserBean".
 */
public final class DbTargetUserBeanCursor extends Cursor<DbTargetUserBean> {

  private static final DbTargetUserBean_.DbTargetUserBeanIdGetter ID_GETTER = DbTargetUserBean_.__ID_GETTER;

  private static final int __ID_wowoId = DbTargetUserBean_.wowoId.id;
  private static final int __ID_userId = DbTargetUserBean_.userId.id;

  public DbTargetUserBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DbTargetUserBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(DbTargetUserBean entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(DbTargetUserBean entity) {
    ToOne<DBUserInfo> user = entity.user;
    // The target is put first so that the id read through getTargetId below has already been
    // assigned.
    if (user != null && user.internalRequiresPutTarget()) {
      Cursor targetCursor = getRelationTargetCursor(
          DBUserInfo.class);
      try {
        user.internalPutTarget(targetCursor);
      } finally {
        // Closed in finally so the relation cursor is released even when putting the target
        // throws.
        targetCursor.close();
      }
    }

    String wowoId = entity.wowoId;
    int wowoIdPropertyId = wowoId != null ? __ID_wowoId : 0;

    // flag 3: single collect call that both starts and completes the put
    long __assignedId = collect313311(cursor, entity.id,
        3,
        wowoIdPropertyId, wowoId,
        0, null,
        0, null,
        0, null,
        __ID_userId, entity.user.getTargetId(),
        0, 0L,
        0, 0L,
        0, 0,
        0, 0,
        0, 0,
        0, 0.0F,
        0, 0.0);
    entity.id = __assignedId;
    // Gives the object the cursor's store through its __boxStore field, which is transient and
    // therefore not persisted itself.
    attachEntity(entity);
    return __assignedId;
  }

  private void attachEntity(DbTargetUserBean entity) {
    entity.__boxStore = boxStoreForEntities;
  }

  @Internal
  static final class Factory implements CursorFactory<DbTargetUserBean> {
    @Override
    public Cursor<DbTargetUserBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DbTargetUserBeanCursor(tx, cursor, boxStore);
    }
  }
}
