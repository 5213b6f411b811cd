/*
 * Writes DbGuidBean objects into the store. The property ids are copied from DbGuidBean_ when the
 * class loads. put packs every persisted field into one native collect call and writes the id the
 * store assigns back to the entity. Factory is what DbGuidBean_.__CURSOR_FACTORY uses to create a
 * cursor for each transaction.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.annotation.apihint.Internal;

public final class DbGuidBeanCursor extends Cursor<DbGuidBean> {
    private static final DbGuidBean_.DbGuidBeanIdGetter ID_GETTER = DbGuidBean_.__ID_GETTER;
    private final static int __ID_imageId = DbGuidBean_.imageId.id;
    private final static int __ID_isOrigin = DbGuidBean_.isOrigin.id;
    private final static int __ID_isGif = DbGuidBean_.isGif.id;
    private final static int __ID_width = DbGuidBean_.width.id;
    private final static int __ID_height = DbGuidBean_.height.id;
    private final static int __ID_size = DbGuidBean_.size.id;
    private final static int __ID_zipStatus = DbGuidBean_.zipStatus.id;
    private final static int __ID_poster = DbGuidBean_.poster.id;

    public DbGuidBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DbGuidBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DbGuidBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * A null string gets slot id 0, so the store skips that column instead of storing null text;
     * the (0, null) and (0, 0) pairs fill unused slots of the call's fixed parameter list.
     */
    @Override
    public final long put(DbGuidBean entity) {
        String imageId = entity.imageId;
        int __id1 = imageId != null ? __ID_imageId : 0;
        String poster = entity.poster;
        int __id8 = poster != null ? __ID_poster : 0;

        // Flag 3 marks this single call as both the first and the completing part of the put. An
        // entity.id of 0 asks the store for a new id; a non-zero id overwrites the row with that
        // id.
        long __assignedId = collect313311(cursor, entity.id,
                3,
                __id1, imageId,
                __id8, poster,
                0, null,
                0, null,
                __ID_size, entity.size,
                __ID_isOrigin, entity.isOrigin,
                __ID_isGif, entity.isGif,
                __ID_width, entity.width,
                __ID_height, entity.height,
                __ID_zipStatus, entity.zipStatus,
                0, 0,
                0, 0);
        // Writing the id back lets a later put of the same object update its row rather than
        // insert another.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<DbGuidBean> {
        @Override
        public Cursor<DbGuidBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DbGuidBeanCursor(tx, cursor, boxStore);
        }
    }
}
