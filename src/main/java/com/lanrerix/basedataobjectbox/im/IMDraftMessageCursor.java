/*
 * Writes IMDraftMessage objects into an ObjectBox store, with IMDraftMessage_ supplying the
 * property ids and id getter. The nested Factory lets the store build this cursor for a
 * transaction. put flattens the entity's fields into one native collect call and writes the
 * resulting id back into the entity.
 */
package com.lanrerix.basedataobjectbox.im;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class IMDraftMessageCursor extends Cursor<IMDraftMessage> {
    private final static IMDraftMessage_.IMDraftMessageIdGetter ID_GETTER = IMDraftMessage_.__ID_GETTER;

    /**
     * Property ids are read once from the metadata class, and put passes these ids, not field
     * positions, to the native call.
     */
    private final static int __ID_messageType = IMDraftMessage_.messageType.id;
    private final static int __ID_timeStamp = IMDraftMessage_.timeStamp.id;
    private final static int __ID_messageId = IMDraftMessage_.messageId.id;

    public IMDraftMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMDraftMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMDraftMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(IMDraftMessage entity) {
        String messageId = entity.messageId;
        // A property id of 0 marks the slot as unused, so a null messageId is left out of the
        // record instead of being written.
        int __id3 = messageId != null ? __ID_messageId : 0;

        // Flag 3 combines the library's first and complete put flags, so this single call both
        // opens and finishes the record. An entity id of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.id, 3, __id3, messageId, 0, null, 0, null, 0, null, __ID_timeStamp, entity.timeStamp, __ID_messageType, entity.messageType, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<IMDraftMessage> {
        @Override
        public Cursor<IMDraftMessage> createCursor(Transaction tx, long cursorHandle,
                                                   BoxStore boxStore) {
            return new IMDraftMessageCursor(tx, cursorHandle, boxStore);
        }
    }
}
