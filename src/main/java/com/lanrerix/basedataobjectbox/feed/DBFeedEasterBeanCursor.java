/*
 * ObjectBox cursor that writes DBFeedEasterBean objects. The Factory creates one per transaction.
 * getId reads the key through the id getter in DBFeedEasterBean_. put packs the single string
 * property into one native collect call and writes the returned key back into the entity.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor for DBFeedEasterBean.
 */
public final class DBFeedEasterBeanCursor extends Cursor<DBFeedEasterBean> {
    private final static DBFeedEasterBean_.DBFeedEasterBeanIdGetter ID_GETTER = DBFeedEasterBean_.__ID_GETTER;

    /**
     * Model property id of fid, read once from DBFeedEasterBean_; passing 0 instead tells the
     * collect call to skip that slot.
     */
    private final static int __ID_fid = DBFeedEasterBean_.fid.id;

    @Internal
    static final class Factory implements CursorFactory<DBFeedEasterBean> {
        @Override
        public Cursor<DBFeedEasterBean> createCursor(Transaction tx,
                                                     long cursor,
                                                     BoxStore boxStoreForEntities) {
            return new DBFeedEasterBeanCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public DBFeedEasterBeanCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, DBFeedEasterBean_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(DBFeedEasterBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBFeedEasterBean entity) {
        String fid = entity.fid;
        // A null fid gets id 0, so nothing is written for it.
        int __id1 = fid != null ? __ID_fid : 0;

        // Flags 3 mark this call as both the first and the complete one for the object, and only
        // the first string slot is used. An entity.id of 0 makes the store assign a new key.
        long __key = collect313311(cursor, entity.id,
                3,
                __id1, fid,
                0, null, 0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // The key is written back so that a later put of the same object updates it instead of
        // inserting a new one.
        entity.id = __key;
        return __key;
    }
}
