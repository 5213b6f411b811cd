/*
 * Writes DBContact objects into the ObjectBox store within one transaction. put splits the
 * entity's values across two native collect calls keyed by property IDs from DBContact_, then
 * copies the ID the store returns back onto the entity. The nested Factory is how DBContact_ hands
 * out a new cursor.
 */
package com.lanrerix.basedataobjectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.annotation.apihint.Internal;

public final class DBContactCursor extends Cursor<DBContact> {
    private final static DBContact_.DBContactIdGetter ID_GETTER = DBContact_.__ID_GETTER;
    /**
     * Each constant is a column's property ID, not its position: wowoxId resolves to 9 and action
     * to 6, as declared in DBContact_.
     */
    private final static int __ID_phoneNumber = DBContact_.phoneNumber.id;
    private final static int __ID_contactName = DBContact_.contactName.id;
    private final static int __ID_wowoxId = DBContact_.wowoxId.id;
    private final static int __ID_action = DBContact_.action.id;
    private final static int __ID_nickName = DBContact_.nickName.id;
    private final static int __ID_headPhoto = DBContact_.headPhoto.id;
    private final static int __ID_relationStatus = DBContact_.relationStatus.id;
    private final static int __ID_pinyinContactName = DBContact_.pinyinContactName.id;
    private final static int __ID_status = DBContact_.status.id;


    public DBContactCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBContact_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBContact entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the entity (same as returned when the entity was put).
     */
    @Override
    public final long put(DBContact entity) {
        String phoneNumber = entity.phoneNumber;
        // A null string is paired with property ID 0 instead of its real ID, so that slot stores
        // nothing for the property.
        int __id1 = phoneNumber != null ? __ID_phoneNumber : 0;
        String contactName = entity.contactName;
        int __id2 = contactName != null ? __ID_contactName : 0;
        String wowoxId = entity.wowoxId;
        int __id3 = wowoxId != null ? __ID_wowoxId : 0;
        String action = entity.action;
        int __id4 = action != null ? __ID_action : 0;
        // This first call passes ID 0 and flag 1 and returns nothing; only the second call, with
        // the entity's ID and flag 2, finishes the put.
        collect400000(cursor, 0, 1, __id1, phoneNumber, __id2, contactName, __id3, wowoxId, __id4, action);
        String nickName = entity.nickName;
        int __id5 = nickName != null ? __ID_nickName : 0;
        String headPhoto = entity.headPhoto;
        int __id6 = headPhoto != null ? __ID_headPhoto : 0;
        String pinyinContactName = entity.pinyinContactName;
        int __id7 = pinyinContactName != null ? __ID_pinyinContactName : 0;
        // The two int fields always go with their real IDs because an int cannot be null; every
        // remaining slot is zero-filled.
        long id = collect313311(cursor, entity.id, 2,
                __id5, nickName, __id6, headPhoto, __id7, pinyinContactName, 0, null,
                __ID_relationStatus, entity.relationStatus,
                __ID_status, entity.status,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Copying the ID back lets a later put of the same object update its row instead of adding
        // another.
        entity.id = id;


        return id;
    }

    /**
     * Returns a fresh cursor bound to the given transaction on each call.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<DBContact> {
        @Override
        public Cursor<DBContact> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBContactCursor(tx, cursor, boxStore);
        }
    }
}
