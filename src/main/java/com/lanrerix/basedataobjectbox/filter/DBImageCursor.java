package com.lanrerix.basedataobjectbox.filter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox generated Cursor implementation for "DBImage".
 */
public final class DBImageCursor extends Cursor<DBImage> {
    private static final DBImage_.DBImageIdGetter ID_GETTER = DBImage_.__ID_GETTER;

    private final static int __ID_path = DBImage_.path.id;

    public DBImageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBImage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBImage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBImage entity) {
        String path = entity.path;
        int __id_path = path != null ? __ID_path : 0;
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id_path, path,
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
    static final class Factory implements CursorFactory<DBImage> {
        @Override
        public Cursor<DBImage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBImageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
