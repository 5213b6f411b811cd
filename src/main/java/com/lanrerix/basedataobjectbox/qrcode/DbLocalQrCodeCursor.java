/*
 * Writes DbLocalQrCode objects into the ObjectBox store with a single native collect call per put.
 * Factory builds the cursor for a transaction.
 */
package com.lanrerix.basedataobjectbox.qrcode;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

/**
 * Cursor implementation for "DbLocalQrCode".
 */
public final class DbLocalQrCodeCursor extends Cursor<DbLocalQrCode> {
    private static final DbLocalQrCode_.DbLocalQrCodeIdGetter ID_GETTER = DbLocalQrCode_.__ID_GETTER;


    private final static int __ID_path = DbLocalQrCode_.path.id;


    public DbLocalQrCodeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DbLocalQrCode_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(DbLocalQrCode entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(DbLocalQrCode entity) {

        // path defaults to an empty string, but if a caller sets it to null it is sent with ID 0
        // and not written.
        String path = entity.path;
        int __id2 = path != null ? __ID_path : 0;


        // A single call, so flag 3 both starts and completes the record. path fills the first
        // string slot and every other slot carries ID 0. An id of 0 produces a newly assigned ID.
        long __assignedId = collect313311(cursor, entity.id, 3,
                __id2, path, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Written back so that a later put of the same object updates its record instead of
        // inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DbLocalQrCode> {
        @Override
        public Cursor<DbLocalQrCode> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DbLocalQrCodeCursor(tx, cursor, boxStore);
        }
    }
}
