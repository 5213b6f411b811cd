/*
 * Writes DbLocation objects into the store in two native calls. The first stages the four strings;
 * the second adds lat and lng, finishes the put and returns the assigned id, which is stored back
 * on the entity. Property ids are copied from DbLocation_ once when the class loads, and Factory
 * builds a cursor for each transaction.
 */
package com.lanrerix.basedataobjectbox.feed;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.annotation.apihint.Internal;

public final class DbLocationCursor extends Cursor<DbLocation> {
    private static final DbLocation_.DbLocationIdGetter ID_GETTER = DbLocation_.__ID_GETTER;
    private final static int __ID_address = DbLocation_.address.id;
    private final static int __ID_name = DbLocation_.name.id;
    private final static int __ID_type = DbLocation_.type.id;
    private final static int __ID_lat = DbLocation_.lat.id;
    private final static int __ID_lng = DbLocation_.lng.id;
    private final static int __ID_sid = DbLocation_.sid.id;

    public DbLocationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DbLocation_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DbLocation entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DbLocation entity) {
        // A null string gets slot id 0, so the store leaves that column out.
        String address = entity.address;
        int __id1 = address != null ? __ID_address : 0;
        String name = entity.name;
        int __id2 = name != null ? __ID_name : 0;
        String type = entity.type;
        int __id3 = type != null ? __ID_type : 0;
        String sid = entity.sid;
        int __id6 = sid != null ? __ID_sid : 0;

        // Flag 1 opens a put without finishing it, and 0 is passed as the id because only the
        // completing call uses one.
        collect400000(cursor, 0, 1,
                __id1, address,
                __id2, name,
                __id3, type,
                __id6, sid);

        // Flag 2 completes the put opened above: with entity.id 0 the store assigns a new id,
        // otherwise the row with that id is replaced.
        long __assignedId = collect002033(cursor, entity.id,
                2, 0, 0,
                0, 0,
                __ID_lat, entity.lat,
                __ID_lng, entity.lng,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Keeps the object tied to its row, so a later put updates that row.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<DbLocation> {
        @Override
        public Cursor<DbLocation> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DbLocationCursor(tx, cursor, boxStore);
        }
    }
}
