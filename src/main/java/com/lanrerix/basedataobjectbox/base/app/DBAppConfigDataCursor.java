/*
 * Writes DBAppConfigData objects into an ObjectBox store. The nested Factory builds the cursor for
 * a transaction, getId reads the id through the id getter in DBAppConfigData_, and put stores the
 * object.
 */
package com.lanrerix.basedataobjectbox.base.app;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class DBAppConfigDataCursor extends Cursor<DBAppConfigData> {

    @Internal
    static final class Factory implements CursorFactory<DBAppConfigData> {

        @Override
        public Cursor<DBAppConfigData> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBAppConfigDataCursor(tx, cursorHandle, boxStoreForEntities);

        }

    }

    private static final DBAppConfigData_.DBAppConfigDataIdGetter ID_GETTER = DBAppConfigData_.__ID_GETTER;

    public DBAppConfigDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAppConfigData_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBAppConfigData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBAppConfigData entity) {
        // Only the id is stored, so every property id passed is 0. Flags 3 makes this single call
        // both the first and the last step of the put, and the id it returns is written back into
        // the entity.
        return entity.id = collect004000(cursor, entity.id, 3, 0, 0L, 0, 0L, 0, 0L, 0, 0L);
    }

}
