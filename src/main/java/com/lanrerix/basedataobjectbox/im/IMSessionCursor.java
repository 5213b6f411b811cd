/*
 * Writes IMSession objects, together with their owner link, into an ObjectBox store. put first
 * stores an owner DBUserInfo that still needs saving, then spreads the session's fields over three
 * native collect calls flagged first, middle and complete. It takes the id from the last call and
 * attaches the store to the entity. IMSession_ supplies the property ids and id getter, and the
 * nested Factory lets the store build this cursor.
 */
package com.lanrerix.basedataobjectbox.im;

import com.lanrerix.basedataobjectbox.friend.DBUserInfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import io.objectbox.annotation.apihint.Internal;

public final class IMSessionCursor extends Cursor<IMSession> {
    private final static IMSession_.IMSessionIdGetter ID_GETTER = IMSession_.__ID_GETTER;

    private final static int __ID_timeStamp = IMSession_.timeStamp.id;
    private final static int __ID_sessionId = IMSession_.sessionId.id;
    private final static int __ID_sessionTitle = IMSession_.sessionTitle.id;
    private final static int __ID_type = IMSession_.type.id;
    private final static int __ID_unreadCount = IMSession_.unreadCount.id;
    private final static int __ID_latestMessage = IMSession_.latestMessage.id;
    private final static int __ID_latestMessageType = IMSession_.latestMessageType.id;
    private final static int __ID_latestMessageStatus = IMSession_.latestMessageStatus.id;
    private final static int __ID_avatorUrl = IMSession_.avatorUrl.id;
    private final static int __ID_lastShowTime = IMSession_.lastShowTime.id;
    private final static int __ID_pinyinNickName = IMSession_.pinyinNickName.id;
    private final static int __ID_action = IMSession_.action.id;
    private final static int __ID_online = IMSession_.online.id;
    private final static int __ID_lastOnlineTime = IMSession_.lastOnlineTime.id;
    /**
     * ownerId has no field in IMSession, so put reads its value from the owner ToOne.
     */
    private final static int __ID_ownerId = IMSession_.ownerId.id;

    public IMSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, IMSession_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(IMSession entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(IMSession entity) {
        // to-one field: IMSession.owner
        {
            ToOne<DBUserInfo> owner = entity.owner;
            // The target is stored first so that it has an id before ownerId is written below. A
            // target that needs no put is left untouched.
            if (owner != null && owner.internalRequiresPutTarget()) {
                Cursor<DBUserInfo> targetCursor = getRelationTargetCursor(DBUserInfo.class
                );
                try {
                    owner.internalPutTarget(targetCursor);
                } finally {
                    // Closed in finally, so the relation cursor is released even if storing the
                    // target throws.
                    targetCursor.close();
                }
            }
        }
        String sessionId = entity.sessionId;
        int __id2 = sessionId != null ? __ID_sessionId : 0;
        String sessionTitle = entity.sessionTitle;
        int __id3 = sessionTitle != null ? __ID_sessionTitle : 0;
        String latestMessage = entity.latestMessage;
        int __id6 = latestMessage != null ? __ID_latestMessage : 0;
        String avatorUrl = entity.avatorUrl;
        int __id7 = avatorUrl != null ? __ID_avatorUrl : 0;

        // Flag 1 starts the record with id 0, because only the final call carries the key. Null
        // strings get property id 0 and are skipped.
        collect400000(cursor, 0, 1, __id2, sessionId, __id3, sessionTitle, __id6, latestMessage, __id7, avatorUrl);
        String pinyinNickName = entity.pinyinNickName;
        int __id8 = pinyinNickName != null ? __ID_pinyinNickName : 0;
        String action = entity.action;
        int __id9 = action != null ? __ID_action : 0;


        // A middle call with flag 0 adds the remaining two strings plus three longs and three ints
        // to the open record.
        collect313311(cursor, 0, 0, __id8, pinyinNickName, __id9, action, 0, null, 0, null, __ID_timeStamp, entity.timeStamp, __ID_lastShowTime, entity.lastShowTime, __ID_lastOnlineTime, entity.lastOnlineTime, __ID_type, entity.type, __ID_unreadCount, entity.unreadCount, __ID_latestMessageType, entity.latestMessageType, 0, 0, 0, 0);
        // Flag 2 completes the record, and owner.getTargetId() supplies the relation column. An
        // entity id of 0 lets the store assign a new id.
        long __assignedId = collect313311(cursor, entity.id, 2, 0, null, 0, null, 0, null, 0, null, __ID_ownerId, (entity.owner.getTargetId()),
                __ID_latestMessageStatus, entity.latestMessageStatus, __ID_online, entity.online, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        // Gives the entity this cursor's store reference, so relation code on the entity can use
        // the store after the put.
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(IMSession entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<IMSession> {
        @Override
        public Cursor<IMSession> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new IMSessionCursor(tx, cursorHandle, boxStore);
        }
    }
}
