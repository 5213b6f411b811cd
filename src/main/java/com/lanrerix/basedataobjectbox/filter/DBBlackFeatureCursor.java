package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "DBBlackFeature".
 */
public final class DBBlackFeatureCursor extends Cursor<DBBlackFeature> {
    private static final DBBlackFeature_.DBBlackFeatureIdGetter ID_GETTER = DBBlackFeature_.__ID_GETTER;

    private final static int __ID_blackFeature = DBBlackFeature_.blackFeature.id;

    public DBBlackFeatureCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBBlackFeature_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBBlackFeature entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBBlackFeature entity) {
        String blackFeature = entity.blackFeature;
        int __id_blackFeature = blackFeature != null ? __ID_blackFeature : 0;
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_blackFeature, blackFeature,
                0, null,
                0, null,
                0, null,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBBlackFeature> {
        @Override
        public Cursor<DBBlackFeature> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBBlackFeatureCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
