/*
 * Writes IMGroupChat objects into an ObjectBox store, using the property ids and id getter from
 * IMGroupChat_. The nested Factory is how the store creates this cursor. put splits the entity
 * across two native calls: the first carries four of the five strings, and the second carries the
 * last string, the numeric fields and the id, which is then copied back into the entity.
 */
package com.lanrerix.basedataobjectbox.im;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import io.objectbox.annotation.apihint.Internal;

public final class IMGroupChatCursor extends Cursor<IMGroupChat> {
    private final static IMGroupChat_.IMGroupChatIdGetter ID_GETTER = IMGroupChat_.__ID_GETTER;

    private final static int __ID_messageId = IMGroupChat_.messageId.id;
    private final static int __ID_sessionId = IMGroupChat_.sessionId.id;
    private final static int __ID_senderId = IMGroupChat_.senderId.id;
    private final static int __ID_receiverId = IMGroupChat_.receiverId.id;
    private final static int __ID_timeStamp = IMGroupChat_.timeStamp.id;
    private final static int __ID_messageType = IMGroupChat_.messageType.id;
    private final static int __ID_messageStatus = IMGroupChat_.messageStatus.id;
    private final static int __ID_messageContent = IMGroupChat_.messageContent.id;

    public IMGroupChatCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMGroupChat_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMGroupChat entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(IMGroupChat entity) {
        String messageId = entity.messageId;
        // Each null string gets property id 0, so its slot is skipped and nothing is stored for
        // that field.
        int __id2 = messageId != null ? __ID_messageId : 0;
        String sessionId = entity.sessionId;
        int __id3 = sessionId != null ? __ID_sessionId : 0;
        String senderId = entity.senderId;
        int __id4 = senderId != null ? __ID_senderId : 0;
        String receiverId = entity.receiverId;
        int __id5 = receiverId != null ? __ID_receiverId : 0;

        // Flag 1 opens the record and passes 0 as the id, because only the closing call carries
        // the key. The four strings fill every string slot of this call.
        collect400000(cursor, 0, 1, __id2, messageId, __id3, sessionId, __id4, senderId, __id5, receiverId);
        String messageContent = entity.messageContent;
        int __id8 = messageContent != null ? __ID_messageContent : 0;

        // Flag 2 completes the record opened above. An id of 0 makes the store assign a new one,
        // and that id is written back so a later put of the same object updates the record instead
        // of inserting another.
        long __assignedId = collect313311(cursor, entity.id, 2, __id8, messageContent, 0, null, 0, null, 0, null, __ID_timeStamp, entity.timeStamp, __ID_messageType, entity.messageType, __ID_messageStatus, entity.messageStatus, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<IMGroupChat> {
        @Override
        public Cursor<IMGroupChat> createCursor(Transaction tx, long cursorHandle,
                                                BoxStore boxStore) {
            return new IMGroupChatCursor(tx, cursorHandle, boxStore);
        }
    }
}
