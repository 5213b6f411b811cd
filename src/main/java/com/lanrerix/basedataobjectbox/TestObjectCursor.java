/*
 * Writes TestObject entities to the ObjectBox store in a single collect call carrying the text
 * string and the date as a long, then copies the ID the store returns back onto the entity. The
 * nested Factory is how TestObject_ creates a cursor for each transaction.
 */
package com.lanrerix.basedataobjectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

import io.objectbox.annotation.apihint.Internal;

public final class TestObjectCursor extends Cursor<TestObject> {
    private final static TestObject_.TestObjectIdGetter ID_GETTER = TestObject_.__ID_GETTER;
    private final static int __ID_text = TestObject_.text.id;
    private final static int __ID_date = TestObject_.date.id;


    public TestObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TestObject_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TestObject entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the entity (same as returned when the entity was put).
     */
    @Override
    public final long put(TestObject entity) {
        String text = entity.text;
        int __id1 = text != null ? __ID_text : 0;
        Date date = entity.date;
        // A null date sends property ID 0 and value 0; the __id2 check below keeps getTime from
        // being called on null, and a non-null date is stored as its millisecond count from
        // getTime.
        int __id2 = date != null ? __ID_date : 0;
        long id = collect313311(cursor, entity.id, 3,
                __id1, text, 0, null, 0, null, 0, null,
                __id2, __id2 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = id;


        return id;
    }

    /**
     * Returns a fresh cursor bound to the given transaction on each call.
     */
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<TestObject> {
        @Override
        public Cursor<TestObject> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TestObjectCursor(tx, cursor, boxStore);
        }
    }
}
