/*
 * Writes a DBCommonData into an ObjectBox store. put splits the entity's fields across three
 * native collect calls that together form one put: first the strings, then two groups of longs.
 * The first call opens the put and the last one closes it. Property ids are read once from
 * DBCommonData_ into static fields, and the Factory lets the store create this cursor for a
 * transaction.
 */
package com.lanrerix.basedataobjectbox.base.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class DBCommonDataCursor extends Cursor<DBCommonData> {
  private static final DBCommonData_.DBCommonDataIdGetter ID_GETTER = DBCommonData_.__ID_GETTER;

  /**
   * Each constant is the property id from DBCommonData_, not the field's position, because the
   * collect calls key values by id; setLV, for example, is id 13.
   */
  private static final int __ID_messageLV = DBCommonData_.messageLV.id;
  private static final int __ID_notifyLV = DBCommonData_.notifyLV.id;
  private static final int __ID_setLV = DBCommonData_.setLV.id;
  private static final int __ID_storyLV = DBCommonData_.storyLV.id;
  private static final int __ID_gifLink = DBCommonData_.gifLink.id;
  private static final int __ID_friendListJson = DBCommonData_.friendListJson.id;
  private static final int __ID_appConfigLastTime = DBCommonData_.appConfigLastTime.id;
  private static final int __ID_operateScene = DBCommonData_.operateScene.id;
  private static final int __ID_lastSeenNotifyId = DBCommonData_.lastSeenNotifyId.id;
  private static final int __ID_lastRefreshFeed = DBCommonData_.lastRefreshFeed.id;
  private static final int __ID_topicList = DBCommonData_.topicList.id;

  public DBCommonDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBCommonData_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(DBCommonData entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * @noinspection StatementWithEmptyBody
   */
  @Override
  public final long put(DBCommonData entity) {
    String gifLink = entity.gifLink;
    // An id of 0 tells the collect call to skip that slot, so a null string is left unwritten
    // rather than stored.
    int __id6 = gifLink != null ? __ID_gifLink : 0;
    String friendListJson = entity.friendListJson;
    int __id7 = friendListJson != null ? __ID_friendListJson : 0;
    String operateScene = entity.operateScene;
    int __id12 = operateScene != null ? __ID_operateScene : 0;
    String topicList = entity.topicList;
    int __id16 = topicList != null ? __ID_topicList : 0;

    // PUT_FLAG_FIRST starts the put; key 0 is passed because only the final call supplies the
    // entity id.
    collect400000(cursor, 0, Cursor.PUT_FLAG_FIRST,
        __id6, gifLink, __id7, friendListJson, __id12, operateScene, __id16, topicList);

    collect004000(cursor, 0, 0,
            __ID_messageLV, entity.messageLV, __ID_notifyLV, entity.notifyLV, __ID_setLV,
            entity.setLV, __ID_storyLV, entity.storyLV);

    // PUT_FLAG_COMPLETE ends the put and returns the stored id, which is copied back into
    // entity.id. The trailing 0, 0 pair fills the unused fourth long slot. Across the three calls,
    // each of the eleven non-id fields is written exactly once.
    long id = entity.id = collect004000(cursor, entity.id, Cursor.PUT_FLAG_COMPLETE,
            __ID_appConfigLastTime, entity.appConfigLastTime, __ID_lastSeenNotifyId, entity.lastSeenNotifyId,
            __ID_lastRefreshFeed, entity.lastRefreshFeed, 0, 0);
    return id;
  }

    @Internal
  static final class Factory implements CursorFactory<DBCommonData> {
    @Override
    public Cursor<DBCommonData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBCommonDataCursor(tx, cursor, boxStore);
    }
  }
}
