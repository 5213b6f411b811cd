/*
 * Writes DBRecommend entities into the store inside a transaction. put first saves an owner that
 * still needs saving, through a DBUserInfo cursor, so the owner's id is known. It then sends every
 * field in one collect call, copies the returned id into the entity and attaches the store to it.
 * Property ids are read once from DBRecommend_ into static fields, and the Factory is how the
 * store obtains an instance.
 */
package com.lanrerix.basedataobjectbox.friend;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

public final class DBRecommendCursor extends Cursor<DBRecommend> {
    @Override
    public final long getId(DBRecommend entity) {
        return ID_GETTER.getId(entity);
    }

    private void attachEntity(DBRecommend entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * For internal use only.
     */
    @Internal
    static final class Factory implements CursorFactory<DBRecommend> {
        public Cursor<DBRecommend> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBRecommendCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final DBRecommend_.DBRecommendIdGetter ID_GETTER = DBRecommend_.__ID_GETTER;


    private final static int __ID_wowoxId = DBRecommend_.wowoxId.id;
    private final static int __ID_type = DBRecommend_.type.id;
    private final static int __ID_status = DBRecommend_.status.id;
    private final static int __ID_pinyinNickName = DBRecommend_.pinyinNickName.id;
    private final static int __ID_ownerId = DBRecommend_.ownerId.id;


    public DBRecommendCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBRecommend_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(DBRecommend entity) {
        // Relations
        ToOne<DBUserInfo> owner = entity.owner;
        // The owner target is put first only when it still needs saving, so getTargetId below
        // reads an assigned id. The target cursor is closed in finally even if that put throws.
        if (owner != null && owner.internalRequiresPutTarget()) {
            Cursor<DBUserInfo> targetCursor = getRelationTargetCursor(DBUserInfo.class);
            try {
                owner.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String wowoxId = entity.wowoxId;
        // A null string gets property id 0, which leaves that slot empty instead of writing a
        // value.
        int __id1 = wowoxId != null ? __ID_wowoxId : 0;
        String pinyinNickName = entity.pinyinNickName;
        int __id4 = pinyinNickName != null ? __ID_pinyinNickName : 0;

        // PUT_FLAG_FIRST | PUT_FLAG_COMPLETE makes this single call the whole write, and an entity
        // id of 0 asks the store for a new id, which is returned. ownerId, type and status take
        // the numeric slots after the strings.
        long id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, wowoxId, __id4, pinyinNickName, 0, null, 0, null,
                __ID_ownerId, entity.owner.getTargetId(),
                __ID_type, entity.type, __ID_status, entity.status,
                0, 0, 0, 0,
                0, 0,
                0, 0, 0, 0);
        entity.id = id;

        // Gives the entity the store it was just written to, so its relation can reach that store
        // after the put.
        attachEntity(entity);

        return id;
    }
}
